/*
 * Portal entity whose content is exposed as a byte array.
 */
package cn.com.seltevo.portal.entity;

import cn.com.seltevo.portal.PortalEntity;

public interface BinaryEntity extends PortalEntity {
    byte[] getBytes();
}
