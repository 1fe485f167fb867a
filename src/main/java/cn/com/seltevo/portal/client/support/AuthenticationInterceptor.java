/*
 * Guards requests that need authentication: before a Managed request that requires it is executed,
 * the current access state's authorize is run and its response is filtered, so an Unauthorized
 * connector first obtains a challenge and answers it on the original request. The filter is
 * redirected to interceptResponse. A transport exception there revokes access and is rethrown.
 * Otherwise the base filter stores what the response carries and non-OK error codes are mapped to
 * exceptions.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.AccessState;
import cn.com.seltevo.portal.client.InvalidAppCredentialsException;
import cn.com.seltevo.portal.client.Managed;
import cn.com.seltevo.portal.client.PortalContext;
import cn.com.seltevo.portal.client.RemoteException;
import cn.com.seltevo.portal.pojo.ErrorResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationInterceptor extends AbstractChainInterceptor {

    private final Logger logger = LoggerFactory.getLogger(AuthenticationInterceptor.class);

    @Override
    public EntityEnclosingResponse intercept(Request request, Context context, RequestChainExecutor.VirtualChainExecutor executor) throws PortalException {
        PortalContext portalContext = PortalContext.class.cast(context);
        DefaultConnector connector = (DefaultConnector) portalContext.getConnector();

        if (request instanceof Managed) {
            Managed managed = Managed.class.cast(request);
            if (managed.requiresAuthentication()) {
                //access allowed?
                AccessState currentAccessState = connector.getCurrentAccessState();
                EntityEnclosingResponse response = currentAccessState.authorize(context, request);
                // The original request, not the Authorize, is passed, so setAuthentication answers
                // the challenge on the request about to be executed; an error here throws before
                // execution.
                filter(context, request, response, null);
            }
        }
        // Non-Managed requests and those not requiring authentication pass through unchanged.
        return executor.execute(request, context);
    }


    private EntityEnclosingResponse interceptResponse(Context context, Request request, EntityEnclosingResponse response, PortalException e) throws
            PortalException {

        DefaultConnector connector = (DefaultConnector) PortalContext.class.cast(context).getConnector();
        if (e != null) {
            connector.revokeAccess();
            throw e;
        }
        // super.filter is called explicitly because this class's filter delegates here, and
        // calling it would recurse.
        super.filter(context, request, response, null);
        ErrorResponse er = response.getEntity().get(ErrorResponse.class);
        // A response with no ErrorResponse counts as success and is returned.
        if (er != null) {
            PortalError error = PortalError.of(er.getError());
            if (error == PortalError.OK) {
                return response;
            }

            // Obsolete access and plain access errors revoke access. A security error keeps it,
            // and any other code is left to the later filters and the connector.
            if (error.isAccessObsolete()) {
                //access obsolete
                connector.revokeAccess();
                if (logger.isTraceEnabled()) {
                    logger.trace("[AuthenticationInterceptor] access revoked.");
                }
                // Fully qualified to avoid java.lang.SecurityException.
                throw new cn.com.seltevo.portal.client.SecurityException(error, er.getDescription());


            } else if (error.isAccessSecurityError()) {
                //端证校验失败,不再自动重试
                throw new InvalidAppCredentialsException(er.getDescription());
            } else if (error.isAccessError()) {
                //accessError
                connector.revokeAccess();
                throw new RemoteException(error, er.getDescription());
            }

        }
        return response;
    }

    @Override
    public void filter(Context context, Request request, EntityEnclosingResponse response, PortalException e) throws PortalException {
        // The returned response is discarded; the filter either throws or returns normally.
        interceptResponse(context, request, response, e);
    }


}
