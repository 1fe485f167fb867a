package cn.com.seltevo.portal;

/**
 * 控制请求。
 */
public interface RequestExecutor {
    /**
     * 执行请求。
     *
     * @param request 控制请求
     * @param context 执行上下文
     * @return 返回执行结果
     * @throws PortalException 若执行失败
     */
    EntityEnclosingResponse execute(Request request, Context context) throws PortalException;

    /**
     * 取消所有请求。
     */
    void cancelAll();
}
