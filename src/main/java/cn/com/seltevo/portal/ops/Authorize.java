/*
 * Request for the portal's authorize operation, able to carry an entity.
 */
package cn.com.seltevo.portal.ops;

public class Authorize extends AbstractEntityEnclosingRequest {
    @Override
    public PortalOperation getOperation() {
        return PortalOperation.AUTHORIZE;
    }
}
