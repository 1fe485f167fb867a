/*
 * Read-only view of a single token string.
 */
package cn.com.seltevo.portal;

/**
 * 服务器发出的客户端令牌。
 */
public interface Authorization {
    String getToken();
}
