/*
 * Base for entities that adds the body's content type and charset as plain strings, both null
 * until set. Subclasses still implement get.
 */
package cn.com.seltevo.portal.client.support.entity;

import cn.com.seltevo.portal.PortalEntity;

public abstract class AbstractPortalEntity implements PortalEntity {
    private String contentType;
    private String contentCharset;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentCharset() {
        return contentCharset;
    }

    public void setContentCharset(String contentCharset) {
        this.contentCharset = contentCharset;
    }
}
