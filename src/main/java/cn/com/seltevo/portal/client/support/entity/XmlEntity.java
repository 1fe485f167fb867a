package cn.com.seltevo.portal.client.support.entity;

import cn.com.seltevo.portal.PortalEntity;

/**
 * An XML body, kept as its text; nothing reads XML yet.
 */
public class XmlEntity extends TextEntity {
    private XmlEntity(String text) {
        super(text);
    }

    public static PortalEntity create(String text) {
        return new XmlEntity(text);
    }
}
