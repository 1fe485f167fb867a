/*
 * Base transport whose execute calls the subclass's executeTransport and converts I/O exceptions
 * into portal exceptions.
 */
package cn.com.seltevo.portal.client.support.http;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.InvalidRequestException;
import cn.com.seltevo.portal.client.Transport;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.util.TimeoutException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Runs {@link #executeTransport} and turns its I/O errors into portal errors: a socket timeout
 * into TimeoutException, anything else into TransportException(IO_EXCEPTION).
 */
public abstract class AbstractTransport implements Transport {

    @Override
    public EntityEnclosingResponse execute(Request request, Context context) throws PortalException {
        try {
            return executeTransport(request, context);
        } catch (SocketTimeoutException e) {
            // Only the message carries over. The socket exception is not attached as a cause.
            throw new TimeoutException(e.getMessage());
        } catch (IOException e) {
            // Keeps the message and attaches the IOException as the cause.
            throw new TransportException(PortalError.IO_EXCEPTION, e.getMessage(), e);
        }
    }

    /**
     * TransportException and InvalidRequestException thrown here are not caught in execute and
     * pass through unchanged.
     */
    public abstract EntityEnclosingResponse executeTransport(Request request, Context context)
            throws IOException, TransportException, InvalidRequestException;
}
