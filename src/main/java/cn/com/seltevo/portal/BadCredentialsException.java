package cn.com.seltevo.portal;

/**
 * 无效的认证信息或授权信息。
 */
public class BadCredentialsException extends PortalException {
    /**
     * 无效的认证信息或授权信息。
     *
     * @param reason 原因
     */
    public BadCredentialsException(String reason) {
        // Delegates with a null cause; the reason may also be null, falling back to the error's
        // reason text.
        this(reason, null);
    }

    /**
     * 无效的认证信息或授权信息。
     *
     * @param reason    原因
     * @param throwable 错误详情
     */
    public BadCredentialsException(String reason, Throwable throwable) {
        // Always reports BAD_CLIENT_CREDENTIALS, whatever the reason or cause.
        super(PortalError.BAD_CLIENT_CREDENTIALS, reason, throwable);
    }
}
