/*
 * Request for the GET operation, addressed by putting the session id in the path as /sessionId.
 */
package cn.com.seltevo.portal.ops;

public class Get extends AbstractRequest {
    public Get(final String sessionId) {
        super();
        setPathParameter("/" + sessionId);
    }
    @Override
    public PortalOperation getOperation() {
        return PortalOperation.GET;
    }
}
