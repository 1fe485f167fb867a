/*
 * Request for CHECK_VERSION whose path is built from the app id and version, e.g. /app1/2.0.
 */
package cn.com.seltevo.portal.ops;

public class CheckVersion extends AbstractRequest {
    public CheckVersion(final String appId, final String version) {
        super();
        super.setPathParameter("/" + appId + "/" + version);
    }
    @Override
    public PortalOperation getOperation() {
        return PortalOperation.CHECK_VERSION;
    }
}
