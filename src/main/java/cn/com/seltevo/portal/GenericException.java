package cn.com.seltevo.portal;

/**
 * 通用异常。
 */
public class GenericException extends PortalException {
    /**
     * 创建异常。
     *
     * @param error   错误代码
     * @param message 错误描述
     */
    public GenericException(PortalError error, String message) {
        // Same as the three-argument form with no cause.
        this(error, message, null);
    }

    /**
     * 创建异常。
     *
     * @param error     错误代码
     * @param message   错误描述
     * @param throwable 错误详情
     */
    public GenericException(PortalError error, String message, Throwable throwable) {
        // A null message falls back to the reason text of the given error.
        super(error, message, throwable);
    }
}
