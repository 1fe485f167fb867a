/*
 * Turns each incoming request into a RestRequestWrapper, resolved against the REST context, and
 * then delegates to DefaultConnector. Both overrides cast their arguments to AbstractRequest and
 * PortalRestContext, as built by RestClient.execute, so any other types fail with
 * ClassCastException. Only transport signs the request, and only when its entry point requires
 * authentication.
 */
package cn.com.seltevo.portal.client.support.rest;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.support.DefaultConnector;
import cn.com.seltevo.portal.ops.AbstractRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Embedded network connector.
 */
final class RestConnector extends DefaultConnector {

    private final Logger logger = LoggerFactory.getLogger(RestConnector.class);

    @Override
    public EntityEnclosingResponse transport(Request request, Context ctx) throws PortalException {
        // wraps original request
        AbstractRequest ar = AbstractRequest.class.cast(request);
        PortalRestContext restContext = PortalRestContext.class.cast(ctx);
        // wrap unwraps an already wrapped request first, so passing through both overrides never
        // nests wrappers.
        RestRequestWrapper rrw = RestRequestWrapper.wrap(restContext, ar);
        // sign if the current request requires authentication.
        if (rrw.requiresAuthentication()) {
            // The key is the shared secret from the context's system information; sign throws
            // IllegalStateException if the digest holds no attributes.
            rrw.sign(rrw.getSystemInformation().getSharedSecret());
            if(logger.isTraceEnabled()) {
                logger.trace("request wrapped and signed.");
            }
        }
        // transport typed-only request
        return super.transport(rrw, restContext);
    }

    @Override
    public EntityEnclosingResponse execute(Request request, Context ctx) throws PortalException {
        // wraps original request
        AbstractRequest ar = AbstractRequest.class.cast(request);
        PortalRestContext restContext = PortalRestContext.class.cast(ctx);
        RestRequestWrapper rrw = RestRequestWrapper.wrap(restContext, ar);
        // execute wrapped request
        return super.execute(rrw, ctx);
    }

}
