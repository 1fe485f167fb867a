/*
 * Portal exception fixed to SESSION_NOT_FOUND (202), which isSessionObsolete counts as obsolete.
 */
package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;

/**
 * 未找到会话。
 */
public class SessionNotFoundException extends PortalException {
    public SessionNotFoundException() {
        super(PortalError.SESSION_NOT_FOUND);
    }
}
