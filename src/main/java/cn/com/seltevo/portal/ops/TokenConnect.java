/*
 * Request for the portal's token-connect operation, able to carry an entity.
 */
package cn.com.seltevo.portal.ops;

public class TokenConnect extends AbstractEntityEnclosingRequest {
    @Override
    public PortalOperation getOperation() {
        return PortalOperation.TOKEN_CONNECT;
    }
}
