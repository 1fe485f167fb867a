/*
 * Marks a type that can report one PortalError value.
 */
package cn.com.seltevo.portal;

public interface PortalErrorContainer {
    PortalError getPortalError();
}
