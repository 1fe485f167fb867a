/*
 * Portal entity giving named parameters, each name mapped to an array of values.
 */
package cn.com.seltevo.portal.entity;

import cn.com.seltevo.portal.PortalEntity;

import java.util.Iterator;
import java.util.Map;

public interface ParametersEntity extends PortalEntity {
    Iterator<Map.Entry<String, String[]>> getParameters();
}
