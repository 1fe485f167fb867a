/*
 * Checked exception tagged REST_AUTHENTICATION_ERROR; a null reason falls back to that error's own
 * reason text.
 */
package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;

public class InvalidAppCredentialsException extends PortalException {
    public InvalidAppCredentialsException(String reason) {
        super(PortalError.REST_AUTHENTICATION_ERROR, reason);
    }
}
