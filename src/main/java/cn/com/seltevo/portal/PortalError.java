/*
 * Maps each portal error number to a constant with a short reason text. Boolean predicates group
 * the constants, so callers test a category rather than compare single codes.
 */
package cn.com.seltevo.portal;

/**
 * 错误代码。1xx access (app) errors, 2xx session and user errors, 4xx errors found by the client
 * itself; the portal server answers with the same numbers.
 */
public enum PortalError {
    OK(0, "OK"),
    ACCESS_OBSOLETE(101, "access obsolete"),
    BAD_CLIENT_CREDENTIALS(102, "bad client credentials"),
    REST_AUTHENTICATION_ERROR(103, "REST authentication error"),
    INVALID_SIGNATURE(104, "invalid signature"),
    ACCESS_DENIED(105, "access denied"),
    SESSION_OBSOLETE(201, "session obsolete"),
    SESSION_NOT_FOUND(202, "session not found"),
    SESSION_TOKEN_MISMATCH(203, "session token mismatch"),
    BAD_USER_CREDENTIALS(204, "bad user credentials"),
    INVALID_REQUEST(400, "invalid request"),
    FAILED_TO_CREATE_REQUEST(401, "failed to create request"),
    IO_EXCEPTION(402, "I/O error"),
    NO_CONTENT(403, "no content"),
    UNPROCESSABLE_CONTENT(404, "unprocessable content"),
    TIMEOUT(405, "timeout"),
    PORTAL_SERVER_NOT_FOUND(406, "portal server not found"),
    TASK_CANCELLED(407, "task cancelled"),
    UNKNOWN_PORTAL_ERROR(999, "unknown portal error");

    /**
     * Numeric code. Each constant has its own code, so of() finds at most one match.
     */
    private final int value;
    private final String reason;

    PortalError(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int getValue() {
        return value;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Unknown numbers give UNKNOWN_PORTAL_ERROR.
     */
    public static PortalError of(int value) {
        // Linear scan over all constants. For example, of(202) returns SESSION_NOT_FOUND, while
        // of(300) finds no match and falls through to UNKNOWN_PORTAL_ERROR. of(999) gives the same
        // constant by direct match.
        for (PortalError error : values()) {
            if (error.value == value) {
                return error;
            }
        }
        // Never returns null, so callers need no null check after mapping a server code.
        return UNKNOWN_PORTAL_ERROR;
    }

    /**
     * 客户端令牌、挑战或时间戳已过期，重新认证即可。
     */
    public boolean isAccessObsolete() {
        return this == ACCESS_OBSOLETE;
    }

    /**
     * 应用的认证信息（共享密钥、签名）无效。
     */
    public boolean isAccessSecurityError() {
        // True for codes 102, 103 and 104. ACCESS_DENIED (105) is not in this group.
        return this == BAD_CLIENT_CREDENTIALS || this == REST_AUTHENTICATION_ERROR || this == INVALID_SIGNATURE;
    }

    public boolean isAccessError() {
        // Only 105. The signature and secret errors are tested separately above.
        return this == ACCESS_DENIED;
    }

    public boolean isSessionObsolete() {
        // Both an expired session (201) and a missing one (202) count as obsolete, so callers
        // treat them alike.
        return this == SESSION_OBSOLETE || this == SESSION_NOT_FOUND;
    }

    public boolean isSessionSecurityError() {
        // Only 203. A token mismatch is kept apart from obsolete sessions.
        return this == SESSION_TOKEN_MISMATCH;
    }

    /**
     * 用户名、密码或令牌无效。
     */
    public boolean isAuthenticationError() {
        // Only 204. The client-side 4xx codes belong to none of these groups.
        return this == BAD_USER_CREDENTIALS;
    }
}
