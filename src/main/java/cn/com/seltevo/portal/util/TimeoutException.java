/*
 * Carries PortalError.TIMEOUT; DeferredTaskAdapter.get throws it when a task's timeout cancelled
 * it.
 */
package cn.com.seltevo.portal.util;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;

public class TimeoutException extends PortalException {
    public TimeoutException(String message) {
        super(PortalError.TIMEOUT, message);
    }
}
