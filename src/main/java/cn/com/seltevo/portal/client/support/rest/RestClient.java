/*
 * Runs portal requests over REST once init has fetched the API provider description through the
 * RestTransport; until then ensureOpen refuses with IllegalStateException. Each execute call
 * copies the caller's context into a PortalRestContext, fills in this client and the provider
 * wherever the caller left them unset, and then hands off to the inherited execution path. The
 * create factory builds the interceptor chain and the connector, and it passes one RestTransport
 * to both the connector and the client. Provider lookup and request serialization therefore share
 * that single instance.
 */
package cn.com.seltevo.portal.client.support.rest;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.PortalClient;
import cn.com.seltevo.portal.client.PortalContext;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.client.support.AuthenticationInterceptor;
import cn.com.seltevo.portal.client.support.AuthorizationInterceptor;
import cn.com.seltevo.portal.client.support.RequestChainExecutor;
import cn.com.seltevo.portal.pojo.Provider;
import cn.com.seltevo.portal.util.TimeoutException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Portal API Rest client.
 *
 * @see RestConnector
 * @see RestTransport
 */
public class RestClient extends PortalClient {

    public static final String SCHEME_VERSION = "1.0";

    // 根据loggerFactory动态构建logger，这样只能调用RestClient.class不能调用 getClass().getSimpleName()，因为是静态资源
    private final static Logger logger = LoggerFactory.getLogger(RestClient.class);

    // portal rest api provider lookup
    private Provider provider = null;

    /**
     * This is the same instance that create hands to the connector; the client itself uses it only
     * to fetch the provider.
     */
    private final RestTransport transport;


    /**
     * Constructs an HTTP exchanger.
     *
     * @param connector    the connector to use for exchanging the network data.
     * @param transport    the transport that will serialize the request and deserialize the response.
     */
    private RestClient(final RestConnector connector, final RestTransport transport) {
        // invokes super with connector.
        super(connector);
        this.transport = transport;
    }

    @Override
    public EntityEnclosingResponse execute(Request request, Context ctx) throws PortalException {
        //将基本的参数统一封装到context下
        PortalRestContext restContext = PortalRestContext.create(ctx);
        // Only gaps are filled, so a client or provider the caller already put in the context
        // takes precedence over this client's own.
        if (!restContext.containsAttribute(PortalContext.CLIENT)) {
            restContext.setAttribute(PortalContext.CLIENT, this);
        }

        if (!restContext.containsAttribute("portal.rest.api.provider")) {
            restContext.setAttribute("portal.rest.api.provider", provider);
        }
        //执行真正的调用
        return super.execute(request, restContext);
    }



    /**
     * Factory method to create rest client instance.
     * @param config configurer of client
     * @return rest client instance
     */
    public static RestClient create(final Config config) {
        // Interceptors are appended in order, so authentication is added ahead of authorization.
        RequestChainExecutor chainExecutor = new RequestChainExecutor()
                .addLast(new AuthenticationInterceptor())
                .addLast(new AuthorizationInterceptor());

        RestTransport transport = new RestTransport();

        RestConnector connector = new RestConnector();
        // The retry setting comes from the config, and the connector receives the same transport
        // the client keeps.
        connector.setExecutor(chainExecutor).setRetry(config.getRetry()).setTransport(transport);

        return new RestClient(connector, transport);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected synchronized void ensureOpen() throws PortalException {
        super.ensureOpen();
        // The provider stays null until init succeeds, so this check fails in that case even when
        // the parent check passes.
        if (provider == null) {
            throw new IllegalStateException("provider is missing");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void init(final Scheme scheme) throws PortalException {
        logger.info("try to locate server, {}", scheme);

        if (logger.isDebugEnabled()) {
            logger.debug("start to initialize portal rest client.");
        }

        try {
            // Replaces any provider from an earlier init; if the fetch throws, the assignment
            // never happens and the previous value is kept.
            this.provider = transport.fetchProvider(scheme);
        } catch (IOException e) {
            if(e instanceof SocketTimeoutException) {
                String url = scheme.getScheme() + "://" + scheme.getServer() + ":" + scheme.getPort() + scheme.getUri();
                throw new TimeoutException("Get API timeout, scheme: " + url);
            }
            throw new TransportException(PortalError.IO_EXCEPTION, "init failed, " + e.getMessage(), e);
        }

        logger.debug("{} provider: {}", this.getClass().getSimpleName(), provider);
    }

}
