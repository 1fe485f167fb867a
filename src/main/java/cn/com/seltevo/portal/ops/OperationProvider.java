/*
 * Factory for the portal's request objects, with one method per operation that takes that
 * operation's inputs as plain strings. Several methods share long runs of String parameters, so
 * the compiler cannot catch arguments passed in the wrong order. unBind differs from the others by
 * returning a String instead of a request object.
 */
package cn.com.seltevo.portal.ops;

public interface OperationProvider {

    /**
     * Here requireToken comes before needRefreshToken.
     */
    public Authorize createAuthorize(final String clientId,
                                     final String responseType,
                                     final String scope,
                                     final String requireToken,
                                     final String needRefreshToken,
                                     final String userIp,
                                     final String userMac) ;

    /**
     * CheckVersion places both values in its path, e.g. app1 and 2.0 give /app1/2.0.
     */
    public CheckVersion createCheckVersion(final String appId,
                                           final String version);

    /**
     * Here version comes before userIp. Swapping them compiles fine because both are String.
     */
    public Connect createConnect(final String username,
                           final String password,
                           final String os,
                           final String version,
                           final String userIp,
                           final String userMac,
                           final String redirectUrl);

    /**
     * Disconnect, Get and Update each put the session id in the path as /sessionId.
     */
    public Disconnect createDisconnect(final String sessionId);

    public Find createFind(final String userIp,
                           final String userMac,
                           final String context);

    public Get createGet(final String sessionId);
    /**
     * Same order as createConnect: version, then userIp.
     */
    public TokenConnect createTokenConnect(final String token,
                                           final String os,
                                           final String version,
                                           final String userIp,
                                           final String userMac,
                                           final String redirectUrl);
    public Update createUpdate(final String sessionId);
    public String unBind(final String source);
}
