package cn.com.seltevo.portal.client.support.rest;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.client.PortalContext;
import cn.com.seltevo.portal.pojo.Provider;

/**
 * The portal context of the REST client, which also holds the portal's API provider.
 */
public class PortalRestContext extends PortalContext {

    protected PortalRestContext(Context context) {
        super(context);
    }

    /**
     * @return the context itself when it is already a PortalRestContext, else one wrapping it.
     */
    public static PortalRestContext create(Context context) {
        if (context instanceof PortalRestContext) {
            return (PortalRestContext) context;
        }
        return new PortalRestContext(context);
    }

    public Provider getProvider() {
        return getAttribute("portal.rest.api.provider", Provider.class);
    }
}
