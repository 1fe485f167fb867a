/*
 * Portal exception fixed to PORTAL_SERVER_NOT_FOUND (406), built with only the error code.
 */
package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;

/**
 * 未找到Portal服务器。
 */
public class PortalServerNotFoundException extends PortalException {
    public PortalServerNotFoundException() {
        super(PortalError.PORTAL_SERVER_NOT_FOUND);
    }
}
