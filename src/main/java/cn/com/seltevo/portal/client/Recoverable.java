package cn.com.seltevo.portal.client;

/**
 * Marks an exception that a retry may cure.
 */
public interface Recoverable {
}
