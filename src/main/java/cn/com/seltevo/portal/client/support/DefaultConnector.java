/*
 * Holds one client's connection state: authentication, authorization, the session token and
 * context, and the current access and session state objects. The state classes and interceptors
 * read and change this state. execute sends a request through the configured RequestExecutor. It
 * returns the response when there is no ErrorResponse or the code is OK, and turns any other code
 * into a RemoteException. Recoverable exceptions are retried up to retry extra times. setTransport
 * and setExecutor must be called before execute, transport or cancelAll.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Authentication;
import cn.com.seltevo.portal.Authorization;
import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.RequestExecutor;
import cn.com.seltevo.portal.client.AccessState;
import cn.com.seltevo.portal.client.Connector;
import cn.com.seltevo.portal.client.Recoverable;
import cn.com.seltevo.portal.client.RemoteException;
import cn.com.seltevo.portal.client.SessionState;
import cn.com.seltevo.portal.client.Transport;
import cn.com.seltevo.portal.pojo.ErrorResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultConnector implements Connector{

    private final Logger logger = LoggerFactory.getLogger(DefaultConnector.class);
    protected Authorization authorization;
    protected Authentication authentication;

    protected SessionState currentSessionState;
    protected AccessState currentAccessState;
    protected String  sessionToken;
    protected String sessionContext = null;
    protected Transport transport;
    private RequestExecutor executor;
    /**
     * Number of extra attempts after a Recoverable failure; the default 0 means a single attempt.
     */
    int retry;


    /**
     * Both states start at Unauthorized and both sets of credentials start empty.
     */
    public DefaultConnector() {
        revokeAccess();
        revokeSession();
    }

    public AccessState getCurrentAccessState() {
        return currentAccessState;
    }

    public SessionState getCurrentSessionState() {
        return currentSessionState;
    }

    public Authorization getAuthorization() {
        return authorization;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public void setCurrentAccessState(AccessState currentAccessState) {
        this.currentAccessState = currentAccessState;
    }

    public void setAuthorization(Authorization authorization) {
        this.authorization = authorization;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setSessionContext(String sessionContext) {
        this.sessionContext = sessionContext;
    }

    public void setCurrentSessionState(SessionState currentSessionState) {
        this.currentSessionState = currentSessionState;
    }

    @Override
    public void cancelAll() {
        transport.cancelAll();
    }

    /**
     * Only the token and session state are reset; sessionContext is kept.
     */
    protected void revokeSession(){
        this.sessionToken=null;
        currentSessionState=SessionStates.UnauthorizedSessionState.instance();
        if (logger.isTraceEnabled()) {
            logger.trace("session authorization revoked.");
        }
    }

    /**
     * Drops both credentials so that authorize starts again from a new challenge.
     */
    protected void revokeAccess(){
        this.authentication=null;
        this.authorization=null;
        currentAccessState=AccessStates.UnauthorizedAccessState.instance();
        if (logger.isTraceEnabled()) {
            logger.trace("access authorization revoked.");
        }
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getSessionContext() {
        // A null session context reads as an empty string.
        return StringUtils.defaultString(sessionContext,"");
    }

    public DefaultConnector setTransport(Transport transport) {
        this.transport=transport;
        return this;
    }

    public EntityEnclosingResponse transport(Request request,Context context) throws PortalException {

        return transport.execute(request,context);
    }


    public DefaultConnector  setExecutor(RequestExecutor executor) {
        this.executor = executor;
        return this;
    }

    public DefaultConnector setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    @Override
    public EntityEnclosingResponse execute(Request request, Context context) throws PortalException {

        if(!transport.supports(request))
        {
            // This is an unchecked exception rather than a PortalException, so it is never
            // retried.
            throw new RuntimeException(transport.getClass().getName()+" does not support requests of type "+request.getClass().getName());
        }
        if(logger.isTraceEnabled())
        {
            logger.trace("executing request: {}",request);
        }

        PortalException e;
        // With retry 2, a Recoverable failure at attempts 0 and 1 continues, and one at attempt 2
        // fails the check 2 < 2 and is thrown, so the request runs at most 3 times.
        for (int attempt = 0; ; attempt++) {
            try {

                EntityEnclosingResponse eer = executor.execute(request, context);
                ErrorResponse er = eer.getEntity().get(ErrorResponse.class);
                // The integer code is compared with the OK value, and a missing ErrorResponse
                // counts as success.
                if(er==null ||er.getError()==PortalError.OK.getValue()){
                    return eer;
                }
                // An error response is never retried: it falls outside the catch and reaches the
                // throw below.
                e = new RemoteException(PortalError.of(er.getError()),er.getDescription());
            } catch (PortalException pe) {

                // A Recoverable exception sends the request again, at most retry more times;
                // any other PortalException ends at the throw below.
                e = pe;
                if(pe instanceof Recoverable && attempt < retry)
                {
                    logger.debug("connector retrying...");
                    continue;
                }
            }
            throw e;
        }


    }


}
