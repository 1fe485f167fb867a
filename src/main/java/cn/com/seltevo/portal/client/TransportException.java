/*
 * Wraps a caller-chosen PortalError, a reason and an optional cause; a null reason falls back to
 * the error's own reason text.
 */
package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;

/**
 * 远程通信异常。
 */
public class TransportException extends PortalException {

    public TransportException(PortalError error, String reason) {
        this(error, reason, null);
    }

    public TransportException(PortalError error, String reason, Throwable cause) {
        super(error, reason, cause);
    }
}
