/*
 * Holds the session states that DefaultConnector switches between. SessionStateSupport sends every
 * operation through connector.transport. On setSession, it stores the session's token and context
 * on the connector, copies the token into the request credentials and moves to the authorized
 * state. The unauthorized state refuses get, update and disconnect but still forwards connect and
 * find. The authorized state overrides nothing, so it forwards all five operations.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.SessionNotFoundException;
import cn.com.seltevo.portal.client.SessionState;
import cn.com.seltevo.portal.pojo.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session state machine. Unauthorized moves to Authorized on setSession, and
 * DefaultConnector.revokeSession returns it to Unauthorized. Like AccessStates, the states are
 * stateless singletons; the session token and context live on the connector.
 */
public class SessionStates {

    public static class SessionStateSupport implements SessionState {

        @Override
        public EntityEnclosingResponse get(DefaultConnector connector, Context context, Request request) throws PortalException {
            // Forwards unchanged. No check is made here that a session exists.
            return connector.transport(request, context);
        }

        @Override
        public EntityEnclosingResponse update(DefaultConnector connector, Context context, Request request) throws PortalException {
            return connector.transport(request, context);
        }

        @Override
        public EntityEnclosingResponse disconnect(DefaultConnector connector, Context context, Request request) throws PortalException {
            return connector.transport(request, context);
        }

        @Override
        public EntityEnclosingResponse connect(DefaultConnector connector, Context context, Request request) throws PortalException {
            return connector.transport(request, context);
        }

        @Override
        public EntityEnclosingResponse find(DefaultConnector connector, Context context, Request request) throws PortalException {
            return connector.transport(request, context);
        }

        /**
         * Keeps the session's token and context on the connector and puts the token on the
         * request, which may still have to be sent (after an injected Find).
         */
        @Override
        public void setSession(DefaultConnector connector, Request request, Session session) {
            // The connector's token and context are set before the state switch below, so once the
            // state reads as authorized, both are already in place.
            connector.setSessionToken(session.getToken());
            connector.setSessionContext(session.getContext());
            // The request must already carry a Credentials object and the session must be
            // non-null, or a NullPointerException is thrown.
            request.getCredentials().setAttribute("session_token", session.getToken());
            // Calling this while already authorized keeps the state and overwrites the stored
            // token and context.
            connector.setCurrentSessionState(AuthorizedSessionState.instance());
        }
    }

    /**
     * No session: get, update and disconnect have nothing to act on.
     */
    public static class UnauthorizedSessionState extends SessionStateSupport {
        /**
         * The single shared instance returned by instance().
         */
        private final static UnauthorizedSessionState instance = new UnauthorizedSessionState();
        private final Logger logger = LoggerFactory.getLogger(UnauthorizedSessionState.class);

        public static UnauthorizedSessionState instance() {
            return instance;
        }

        @Override
        public EntityEnclosingResponse get(DefaultConnector connector, Context context, Request request) throws PortalException {
            // Thrown before anything is sent, so no request goes out without a session.
            throw new SessionNotFoundException();
        }

        @Override
        public EntityEnclosingResponse update(DefaultConnector connector, Context context, Request request) throws PortalException {
            throw new SessionNotFoundException();
        }

        @Override
        public EntityEnclosingResponse disconnect(DefaultConnector connector, Context context, Request request) throws PortalException {
            throw new SessionNotFoundException();
        }

        @Override
        public void setSession(DefaultConnector connector, Request request, Session session) {
            // Delegates first, so the state has already changed when the trace line is written.
            super.setSession(connector, request, session);
            if (logger.isTraceEnabled()) {
                logger.trace("[Unauthorized] -> [Authorized] session.");
            }
        }
    }

    /**
     * Inherits every forwarding method, so all five operations reach the transport. A further
     * setSession replaces the stored token and context.
     */
    public static class AuthorizedSessionState extends SessionStateSupport {
        private final static AuthorizedSessionState instance = new AuthorizedSessionState();

        public static AuthorizedSessionState instance() {
            return instance;
        }
    }
}
