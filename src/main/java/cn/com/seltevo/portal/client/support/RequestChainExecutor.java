/*
 * Builds a chain of interceptors around a DefaultRequestExecutor. VirtualChainExecutor(i) calls
 * interceptor i and hands it VirtualChainExecutor(i+1). Once past the last index, it sends the
 * request through the inner executor. After the chain returns or throws, each interceptor's filter
 * runs in list order. For example, with A and B the order is A.intercept, B.intercept, executor,
 * A.filter, B.filter.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a request through the interceptors in the order added, ending in a
 * {@link DefaultRequestExecutor}. Then each interceptor, in the same order, filters the outcome:
 * the response, or the exception the chain or an earlier filter threw.
 */
public class RequestChainExecutor implements RequestExecutor {
    private final List<ChainInterceptor> interceptors = new ArrayList<>();
    private final RequestExecutor executor = new DefaultRequestExecutor();

    public RequestChainExecutor addLast(ChainInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    @Override
    public EntityEnclosingResponse execute(Request request, Context context) throws PortalException {
        // Stays null when the chain throws, so the filters then see a null response next to the
        // exception.
        EntityEnclosingResponse response = null;
        PortalException failure = null;
        try {
            response = new VirtualChainExecutor(0).execute(request, context);
        } catch (PortalException e) {
            failure = e;
        }
        // A filter that throws replaces the failure seen by later filters, and the last one thrown
        // is what the caller gets. A filter that returns normally cannot clear an existing
        // failure.
        for (ChainInterceptor interceptor : interceptors) {
            try {
                interceptor.filter(context, request, response, failure);
            } catch (PortalException e) {
                failure = e;
            }
        }
        if (failure != null) {
            throw failure;
        }
        return response;
    }

    @Override
    public void cancelAll() {
        // Only the inner executor is cancelled. Interceptors get no call.
        executor.cancelAll();
    }

    public interface ChainInterceptor {
        EntityEnclosingResponse intercept(Request request, Context context, VirtualChainExecutor executor) throws PortalException;

        void filter(Context context, Request request, EntityEnclosingResponse response, PortalException e) throws PortalException;
    }

    /**
     * The rest of the chain, from one interceptor on.
     */
    public class VirtualChainExecutor {
        /**
         * Position of the interceptor this step runs. When it equals the list size, the request
         * goes to the inner executor.
         */
        private final int index;

        VirtualChainExecutor(int index) {
            this.index = index;
        }

        public EntityEnclosingResponse execute(Request request, Context context) throws PortalException {
            if (index < interceptors.size()) {
                // An interceptor can end the chain early by returning without calling execute on
                // the executor it is given.
                return interceptors.get(index).intercept(request, context, new VirtualChainExecutor(index + 1));
            }
            return executor.execute(request, context);
        }
    }
}
