/*
 * Lists the portal operations, each with a numeric code from 0 to 7 and an action string, and says
 * which ones need authentication and which need an existing session.
 */
package cn.com.seltevo.portal.ops;

public enum  PortalOperation {
    AUTHORIZE(0,"authorize"),
    GET(1, "get-session"),
    UPDATE(2, "update-session"),
    FIND(3, "find-session"),
    CONNECT(4, "connect"),
    DISCONNECT(5, "disconnect"),
    CHECK_VERSION(6, "app-check-for-update"),
    TOKEN_CONNECT(7, "token-connect");

    private final int    code;
    private final String action;
    PortalOperation(final int code, final String action) {this.code = code; this.action = action;}
    public int getCode() {return code;}
    public String getAction() {return action;}
    public boolean requiresAuthentication() {return this != AUTHORIZE;}

    /**
     * Only GET, UPDATE and DISCONNECT need a session, matching the request classes whose
     * constructors take a session id.
     */
    public boolean requiresSession() {
        switch (this) {
            case GET:
            case UPDATE:
            case DISCONNECT:
                return true;
            case AUTHORIZE:
            case FIND:
            case CHECK_VERSION:
            case TOKEN_CONNECT:
            case CONNECT:
            default:
                return false;
        }
    }
}
