/*
 * Lets an object report whether it requires authentication.
 */
package cn.com.seltevo.portal.client;

public interface Managed {
    boolean requiresAuthentication();
}
