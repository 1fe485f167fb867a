/*
 * Adds a settable entity to the base request so subclasses can carry a body. The entity stays null
 * until setEntity is called.
 */
package cn.com.seltevo.portal.ops;

import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.PortalEntity;

public abstract class AbstractEntityEnclosingRequest extends AbstractRequest implements EntityEnclosingRequest {
    private PortalEntity entity;

    @Override
    public PortalEntity getEntity() {
        return entity;
    }

    public void setEntity(PortalEntity entity) {
        this.entity = entity;
    }
}
