package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.RequestExecutor;

/**
 * 连接器。
 */
public interface Connector extends RequestExecutor {
}
