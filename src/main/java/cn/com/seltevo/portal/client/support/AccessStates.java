/*
 * Access to the portal moves through three singleton states kept as the connector's current access
 * state: Unauthorized, then Challenged, then Authorized. authorize prepares each outgoing request,
 * and setAuthentication and setAuthorization react to response data and advance the state.
 * Unauthorized sends an Authorize request. The Authentication it gets back makes it answer the
 * challenge and move to Challenged. Challenged answers the challenge again on each request, and
 * when an Authorization arrives it sets client_token and moves to Authorized, which then sets
 * client_token on every request. DefaultConnector.revokeAccess returns the state to Unauthorized.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Asserts;
import cn.com.seltevo.portal.Authentication;
import cn.com.seltevo.portal.Authorization;
import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.AccessState;
import cn.com.seltevo.portal.client.PortalClient;
import cn.com.seltevo.portal.client.PortalContext;
import cn.com.seltevo.portal.client.support.rest.RestRequestWrapper;
import cn.com.seltevo.portal.ops.Authorize;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessStates {

    /**
     * By default authorize returns null and both setters do nothing, so a state only reacts to the
     * transitions it overrides.
     */
    public static class AccessStateSupport implements AccessState {
        private final Logger logger = LoggerFactory.getLogger(AccessStateSupport.class);

        /**
         * Clears every credential attribute before setting the digest, so an earlier client_token
         * is dropped; callers that need client_token add it again after this call.
         */
        protected void recreateDigest(RestRequestWrapper request, PortalContext context) {
            SystemInformation systemInformation = context.getSystemInformation();

            //重新清空并设置DIGEST
            request.getCredentials().clear();
            // The digest is built from the system id in the context's system information.
            request.setupDigest(systemInformation.getId());
            if (logger.isTraceEnabled()) {
                logger.trace("request digest recreated.");
            }

        }

        @Override
        public EntityEnclosingResponse authorize(Context context, Request request) throws PortalException {
            return null;
        }

        @Override
        public void setAuthentication(Context context, Request request, Authentication authentication) {
        }

        @Override
        public void setAuthorization(Context context, Request request, Authorization authorization) {
        }
    }

    public static class UnauthorizedAccessState extends AccessStateSupport {
        /**
         * Eagerly created singleton; its only field is a logger, so one instance can serve as the
         * state of any connector.
         */
        private final static UnauthorizedAccessState instance = new UnauthorizedAccessState();
        private final Logger logger = LoggerFactory.getLogger(UnauthorizedAccessState.class);

        public static UnauthorizedAccessState instance() {
            return instance;
        }

        @Override
        public EntityEnclosingResponse authorize(Context context, Request request) throws PortalException {
            if (logger.isTraceEnabled()) {
                logger.trace("[Unauthorized] -> authorize");
            }
            PortalContext portalContext = PortalContext.class.cast(context);
            RestRequestWrapper wrapper = RestRequestWrapper.class.cast(request);
            PortalClient client = portalContext.getClient();
            // Builds an Authorize request from the wrapper's system id, ip and mac, with the two
            // flags passed as the strings "true" and "false".
            Authorize authorize = client.createAuthorize(wrapper.getSystemInformation().getId(), "challenge", "portal-rest-api", Boolean.toString(true), Boolean.toString(false),
                    wrapper.getSystemInformation().getIp(), wrapper.getSystemInformation().getMac()
            );

            DefaultConnector connector = (DefaultConnector) portalContext.getConnector();
            // Sent straight through the transport, which skips the connector's executor and its
            // retry loop.
            return connector.transport(authorize, context);
        }

        @Override
        public void setAuthentication(Context context, Request request, Authentication authentication) {
            Asserts.notNull(authentication);
            RestRequestWrapper requestWrapper = RestRequestWrapper.class.cast(request);
            PortalContext portalContext = PortalContext.class.cast(context);
            SystemInformation systemInformation = portalContext.getSystemInformation();
            DefaultConnector connector = (DefaultConnector) portalContext.getConnector();
            // The digest must be recreated before the challenge is answered, because recreating it
            // clears the credentials the answer writes into.
            recreateDigest(requestWrapper, portalContext);

            //设置当前上下文的认证信息等
            connector.setAuthentication(authentication);
            //回应挑战
            requestWrapper.answerChallenge(authentication.getNonce(), authentication.getChallenge(), systemInformation.getSharedSecret());
            //认证状态变化->挑战
            connector.setCurrentAccessState(ChallengedAccessState.instance());
            if (logger.isTraceEnabled()) {
                logger.trace("[Unauthorized] -> [Challenged].");
            }

        }
    }

    public static class ChallengedAccessState extends AccessStateSupport {
        private final static ChallengedAccessState instance = new ChallengedAccessState();
        private final Logger logger = LoggerFactory.getLogger(ChallengedAccessState.class);

        public static ChallengedAccessState instance() {
            return instance;
        }

        @Override
        public EntityEnclosingResponse authorize(Context context, Request request) {

            PortalContext portalContext = PortalContext.class.cast(context);
            // Reads the Authentication that UnauthorizedAccessState stored on the connector when
            // it moved to this state.
            Authentication authentication = DefaultConnector.class.cast(portalContext.getConnector()).getAuthentication();
            Asserts.notNull(authentication);
            SystemInformation systemInformation = portalContext.getSystemInformation();
            RestRequestWrapper requestWrapper = RestRequestWrapper.class.cast(request);
            recreateDigest(requestWrapper, portalContext);

            //回应挑战
            requestWrapper.answerChallenge(authentication.getNonce(), authentication.getChallenge(), systemInformation.getSharedSecret());

            if (logger.isTraceEnabled()) {
                logger.trace("[Challenged] answered challenge.");
            }
            // No network call is made. The request goes on with the answered challenge in its
            // credentials.
            return ResponseSupport.empty();
        }

        @Override
        public void setAuthorization(Context context, Request request, Authorization authorization) {
            //设置认证信息
            Asserts.notNull(authorization);
            RestRequestWrapper requestWrapper = RestRequestWrapper.class.cast(request);
            PortalContext portalContext = PortalContext.class.cast(context);
            DefaultConnector connector = (DefaultConnector) portalContext.getConnector();
            recreateDigest(requestWrapper, portalContext);
            // Set after recreateDigest because that call clears the credentials.
            request.getCredentials().setAttribute("client_token", authorization.getToken());
            connector.setAuthorization(authorization);
            //认证状态变化->已授权
            connector.setCurrentAccessState(AuthorizedAccessState.instance());
            if (logger.isTraceEnabled()) {
                logger.trace("[Challenged] -> [Authorized].");
            }

        }
    }

    public static class AuthorizedAccessState extends AccessStateSupport {
        private final static AuthorizedAccessState instance = new AuthorizedAccessState();
        private final Logger logger = LoggerFactory.getLogger(AuthorizedAccessState.class);

        public static AuthorizedAccessState instance() {
            return instance;
        }

        @Override
        public EntityEnclosingResponse authorize(Context context, Request request) throws PortalException {
            PortalContext portalContext = PortalContext.class.cast(context);
            DefaultConnector connector = (DefaultConnector) portalContext.getConnector();
            Authorization authorization = connector.getAuthorization();
            Asserts.notNull(authorization);
            RestRequestWrapper requestWrapper = RestRequestWrapper.class.cast(request);
            recreateDigest(requestWrapper, portalContext);
            // The token is added again on each request because recreateDigest has just removed it.
            request.getCredentials().setAttribute("client_token", authorization.getToken());
            if (logger.isTraceEnabled()) {
                logger.trace("[Authorized] client token set.");
            }
            return ResponseSupport.empty();
        }
    }
}
