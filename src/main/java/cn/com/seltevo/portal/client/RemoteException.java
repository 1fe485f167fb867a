/*
 * Wraps a caller-chosen PortalError, a reason and an optional cause; the two-argument constructor
 * passes a null cause on.
 */
package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;

/**
 * 远程异常。
 */
public class RemoteException extends PortalException {

    public RemoteException(PortalError error, String reason) {
        this(error, reason, null);
    }

    public RemoteException(PortalError error, String reason, Throwable cause) {
        super(error, reason, cause);
    }
}
