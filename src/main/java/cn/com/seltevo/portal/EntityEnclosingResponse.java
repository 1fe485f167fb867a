/*
 * Result of one execution: its entity, plus a challenge and token.
 */
package cn.com.seltevo.portal;

/**
 * 执行结果。
 */
public interface EntityEnclosingResponse {
    PortalEntity getEntity();

    Authentication getAuthentication();

    Authorization getAuthorization();
}
