package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;

/**
 * 安全异常。
 */
public class SecurityException extends PortalException implements Recoverable {
    /**
     * 安全异常。
     *
     * @param error 标识错误
     */
    public SecurityException(PortalError error) {
        // Marked Recoverable. With this constructor the message is always the error's own reason.
        super(error);
    }

    /**
     * 安全异常。
     *
     * @param error  标识错误
     * @param reason 错误描述
     */
    public SecurityException(PortalError error, String reason) {
        super(error, reason);
    }
}
