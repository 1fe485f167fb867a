package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;

/**
 * 远程终端连接。
 */
public interface Transport {
    /**
     * 执行请求。
     *
     * @param request 协议请求
     * @param context 执行上下文
     * @return 连接结果
     * @throws PortalException 若发生异常
     */
    EntityEnclosingResponse execute(Request request, Context context) throws PortalException;

    /**
     * 取消执行。
     */
    void cancelAll();

    /**
     * 是否支持指定请求。
     *
     * @return 是否支持
     */
    boolean supports(Request request);


}
