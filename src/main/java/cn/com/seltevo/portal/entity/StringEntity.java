/*
 * Portal entity whose content is exposed as a single text string.
 */
package cn.com.seltevo.portal.entity;

import cn.com.seltevo.portal.PortalEntity;

public interface StringEntity extends PortalEntity {
    String getText();
}
