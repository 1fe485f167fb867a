/*
 * Guards requests whose operation requires a session. When the connector has no session token, it
 * builds a Find request from the system ip and mac and the session context and runs it through the
 * current session state. It then filters the response so the base filter can store the session,
 * and fails with SessionNotFoundException if no token results. When a token exists, it is set as
 * the session_token credential. interceptResponse revokes the session on a transport exception or
 * on session-obsolete and authentication errors, and unlike AuthenticationInterceptor it throws on
 * every non-OK code.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.PortalClient;
import cn.com.seltevo.portal.client.PortalContext;
import cn.com.seltevo.portal.client.RemoteException;
import cn.com.seltevo.portal.client.SessionNotFoundException;
import cn.com.seltevo.portal.client.SessionState;
import cn.com.seltevo.portal.ops.AbstractRequest;
import cn.com.seltevo.portal.ops.Find;
import cn.com.seltevo.portal.pojo.ErrorResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthorizationInterceptor extends AbstractChainInterceptor {

    private final Logger logger = LoggerFactory.getLogger(AuthorizationInterceptor.class);

    private EntityEnclosingResponse interceptResponse(Context context, Request request, EntityEnclosingResponse response, PortalException e) throws PortalException {
        DefaultConnector connector = (DefaultConnector) PortalContext.class.cast(context).getConnector();
        if (e != null) {
            //no response returned
            connector.revokeSession();
            throw e;
        }
        super.filter(context, request, response, null);
        ErrorResponse er = response.getEntity().get(ErrorResponse.class);
        if (er != null) {
            PortalError error = PortalError.of(er.getError());
            if (error == PortalError.OK) {
                return response;
            }
            if (error.isSessionObsolete()) {
                //session timed out
                connector.revokeSession();
                if (logger.isTraceEnabled()) {
                    logger.trace("[Authorization Interceptor] session revoked.");
                }
                throw new cn.com.seltevo.portal.client.SecurityException(error, er.getDescription());


            } else if (error.isSessionSecurityError()) {
                //端证校验失败
                throw new cn.com.seltevo.portal.client.SecurityException(error, er.getDescription());
            } else if (error.isAuthenticationError()) {
                //accessError
                connector.revokeSession();
                throw new RemoteException(error, er.getDescription());
            }
            // Any other non-OK code also ends in a RemoteException, but the session is kept.
            throw new RemoteException(error, er.getDescription());

        }
        return response;
    }

    @Override
    public void filter(Context context, Request request, EntityEnclosingResponse response, PortalException e) throws PortalException {
        interceptResponse(context, request, response, e);
    }

    @Override
    public EntityEnclosingResponse intercept(Request request, Context context, RequestChainExecutor.VirtualChainExecutor executor) throws PortalException {
        PortalContext portalContext = PortalContext.class.cast(context);
        DefaultConnector connector = (DefaultConnector) portalContext.getConnector();
        // Every request reaching this interceptor must be an AbstractRequest, or the cast throws.
        AbstractRequest abstractRequest = (AbstractRequest) request;

        String sessionToken = connector.getSessionToken();
        // Both a null and an empty token count as having no session.
        boolean noSessionToken = StringUtils.isEmpty(sessionToken);

        if (abstractRequest.getOperation().requiresSession()) {
            if (noSessionToken) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Injecting Action.FIND");
                }
                SystemInformation systemInformation = portalContext.getSystemInformation();
                PortalClient client = portalContext.getClient();
                Find find = client.createFind(systemInformation.getIp(), systemInformation.getMac(), connector.getSessionContext());

                SessionState currentSessionState = connector.getCurrentSessionState();
                // The Find goes out with the original request's credentials.
                find.setCredentials(request.getCredentials());
                EntityEnclosingResponse response = currentSessionState.find(connector, context, find);
                // The original request is passed, so the session from the Find response is stored
                // against it, and a Find error throws here before the request is executed.
                interceptResponse(context, request, response, null);
                sessionToken = connector.getSessionToken();
                // The token is read again because the filter above is what may have set it.
                if (StringUtils.isEmpty(sessionToken)) {
                    throw new SessionNotFoundException();
                }
            } else {
                request.getCredentials().setAttribute("session_token", sessionToken);
            }
        }
        return executor.execute(request, context);
    }
}
