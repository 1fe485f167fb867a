/*
 * Routes each request by its operation. GET, UPDATE, DISCONNECT, CONNECT, TOKEN_CONNECT and FIND
 * go to the connector's current session state, AUTHORIZE goes to the current access state, and
 * CHECK_VERSION goes straight to the transport. Any other operation throws a GenericException with
 * UNKNOWN_PORTAL_ERROR.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.GenericException;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.RequestExecutor;
import cn.com.seltevo.portal.client.AccessState;
import cn.com.seltevo.portal.client.PortalContext;
import cn.com.seltevo.portal.client.SessionState;
import cn.com.seltevo.portal.ops.AbstractRequest;
import cn.com.seltevo.portal.ops.PortalOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultRequestExecutor implements RequestExecutor {


    private final Logger logger = LoggerFactory.getLogger(DefaultRequestExecutor.class);

    @Override
    public EntityEnclosingResponse execute(Request request, Context context) throws PortalException {
        DefaultConnector connector = (DefaultConnector) PortalContext.class.cast(context).getConnector();
        AbstractRequest abstractRequest = (AbstractRequest) request;

        EntityEnclosingResponse response;
        // Both states are read once before dispatch, so a state change made while this request
        // runs does not reroute it.
        AccessState currentAccessState = connector.getCurrentAccessState();
        SessionState currentSessionState = connector.getCurrentSessionState();
        PortalOperation operation = abstractRequest.getOperation();
        switch (operation) {
            case GET:
                response=currentSessionState.get(connector, context, request);
                break;
            case UPDATE:
                response=currentSessionState.update(connector, context, request);
                break;
            case DISCONNECT:
                response=currentSessionState.disconnect(connector, context, request);
                break;
            // CONNECT and TOKEN_CONNECT are handled by the same session-state method.
            case CONNECT:
            case TOKEN_CONNECT:
                response=currentSessionState.connect(connector, context, request);
                break;
            case FIND:
                response=currentSessionState.find(connector, context, request);
                break;
            case AUTHORIZE:
                response=currentAccessState.authorize(context, request);
                break;
            case CHECK_VERSION:
                // Version checks do not depend on access or session state.
                response=connector.transport(request,context);
                break;
            default:
                throw new GenericException(PortalError.UNKNOWN_PORTAL_ERROR, "unsupported operation " + operation);
        }

        if (logger.isTraceEnabled()) {
            logger.trace("> {} result: {}",operation,response);
        }
        return response;
    }

    /**
     * Does nothing here; cancelling goes through DefaultConnector.cancelAll to the transport.
     */
    @Override
    public void cancelAll() {

    }
}
