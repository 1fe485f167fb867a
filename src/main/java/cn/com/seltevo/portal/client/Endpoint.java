package cn.com.seltevo.portal.client;

/**
 * 终端。
 */
public interface Endpoint {
}
