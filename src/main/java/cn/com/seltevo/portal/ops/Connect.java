/*
 * Request for the portal's connect operation, able to carry an entity.
 */
package cn.com.seltevo.portal.ops;

public class Connect extends AbstractEntityEnclosingRequest {
    @Override
    public PortalOperation getOperation() {
        return PortalOperation.CONNECT;
    }
}
