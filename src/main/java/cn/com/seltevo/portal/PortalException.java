package cn.com.seltevo.portal;

import org.apache.commons.lang3.StringUtils;

/**
 * 协议异常。
 */
public abstract class PortalException extends Exception implements PortalErrorContainer {
    private final PortalError error;

    /**
     * 创建协议异常。
     *
     * @param error 错误信息
     */
    public PortalException(PortalError error) {
        // The error must not be null, because its reason is read before the field is set.
        super(error.getReason());
        this.error = error;
    }

    /**
     * 创建协议异常。
     *
     * @param error   错误信息
     * @param message 错误描述
     */
    public PortalException(PortalError error, String message) {
        // A null message is replaced by the error's own reason, so the message follows the error
        // unless one is given.
        super(StringUtils.defaultString(message, error.getReason()));
        this.error = error;
    }

    /**
     * 创建协议异常。
     *
     * @param error     错误信息
     * @param message   错误描述
     * @param throwable 捕获错误
     */
    public PortalException(PortalError error, String message, Throwable throwable) {
        // Same fallback as above, and the cause is kept for the stack trace.
        super(StringUtils.defaultString(message, error.getReason()), throwable);
        this.error = error;
    }

    /**
     * 获取错误代码。
     *
     * @return 错误代码
     */
    @Override
    public PortalError getPortalError() {
        return this.error;
    }

}
