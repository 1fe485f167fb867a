/*
 * Copies what a response carries into the connector's state: any Authentication or Authorization
 * goes to the current access state, and any session in a SessionResponse entity goes to the
 * current session state. Interceptors subclass it and call this filter on each response before
 * checking error codes.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Authentication;
import cn.com.seltevo.portal.Authorization;
import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.AccessState;
import cn.com.seltevo.portal.client.PortalContext;
import cn.com.seltevo.portal.client.SessionState;
import cn.com.seltevo.portal.pojo.Session;
import cn.com.seltevo.portal.pojo.SessionResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractChainInterceptor implements RequestChainExecutor.ChainInterceptor {
    private final Logger logger = LoggerFactory.getLogger(AbstractChainInterceptor.class);

    @Override
    public void filter(Context context, Request request, EntityEnclosingResponse response, PortalException e) throws PortalException {

        // The context must be a PortalContext whose connector is a DefaultConnector, or the cast
        // throws ClassCastException.
        DefaultConnector connector = (DefaultConnector) PortalContext.class.cast(context).getConnector();
        AccessState currentAccessState = connector.getCurrentAccessState();
        Authentication authentication = response.getAuthentication();
        if (authentication != null) {
            // The access state decides what this means; the base AccessStateSupport ignores it,
            // while UnauthorizedAccessState answers the challenge and moves to Challenged.
            currentAccessState.setAuthentication(context, request, authentication);
        }
        Authorization authorization = response.getAuthorization();
        if (authorization != null) {
            currentAccessState.setAuthorization(context, request, authorization);
        }

        SessionState currentSessionState = connector.getCurrentSessionState();

        // A response with no SessionResponse leaves the session state untouched.
        SessionResponse sr = response.getEntity().get(SessionResponse.class);
        if (sr != null) {
            Session session = sr.getSession();
            if (session != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("[Interceptor] handle session.");
                }
                currentSessionState.setSession(connector, request, session);
            } else {
                // A SessionResponse whose session is null clears the session token and resets the
                // session state to Unauthorized.
                connector.revokeSession();
            }
        }
    }
}
