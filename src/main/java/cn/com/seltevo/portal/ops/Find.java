/*
 * Request for the portal's find operation, able to carry an entity.
 */
package cn.com.seltevo.portal.ops;

public class Find extends AbstractEntityEnclosingRequest {
    @Override
    public PortalOperation getOperation() {
        return PortalOperation.FIND;
    }
}
