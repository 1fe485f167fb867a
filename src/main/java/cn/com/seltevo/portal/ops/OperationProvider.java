package cn.com.seltevo.portal.ops;

/**
 * Factory for portal operations. Argument order is not uniform across methods.
 */
public interface OperationProvider {

    /**
     * Here devicePort comes before location.
     */
    public Authorize createAuthorize(final String appId,
                                     final String password,
                                     final String device,
                                     final String devicePort,
                                     final String location,
                                     final String clientIp,
                                     final String clientMac) ;

    public CheckVersion createCheckVersion(final String appId,
                                           final String version);

    /**
     * Here location comes before devicePort, the reverse of createAuthorize. Swapping them
     * compiles fine because both are String.
     */
    public Connect createConnect(final String seltevoId,
                           final String token,
                           final String device,
                           final String location,
                           final String devicePort,
                           final String clientIp,
                           final String clientMac);

    public Disconnect createDisconnect(final String sessionId);

    public Find createFind(final String seltevoId,
                           final String device,
                           final String clientMac);

    public Get createGet(final String sessionId);
    /**
     * Same order as createConnect: location, then devicePort.
     */
    public TokenConnect createTokenConnect(final String sessionId,
                                           final String device,
                                           final String location,
                                           final String devicePort,
                                           final String clientIp,
                                           final String clientMac);
    public Update createUpdate(final String sessionId);
    public String unBind(final String source);
}
