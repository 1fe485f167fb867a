package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;

/**
 * 无效的控制请求。
 */
public class InvalidRequestException extends PortalException {
    /**
     * 无效的控制请求。
     *
     * @param reason 原因
     */
    public InvalidRequestException(String reason) {
        // Both constructors report FAILED_TO_CREATE_REQUEST; a null reason is replaced by that
        // error's reason text.
        super(PortalError.FAILED_TO_CREATE_REQUEST, reason);
    }

    /**
     * 无效的控制请求。
     *
     * @param reason 原因
     * @param cause  根本原因
     */
    public InvalidRequestException(String reason, Throwable cause) {
        super(PortalError.FAILED_TO_CREATE_REQUEST, reason, cause);
    }
}
