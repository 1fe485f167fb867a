/*
 * Base protocol client that builds operation objects and runs them through a single Connector.
 * Each create method packs its arguments into a named parameter map with ParameterBuilder and
 * attaches it as the operation's entity through EntityBuilder. execute then fills the context with
 * the retry count, the connector and this client before handing the request to the connector.
 * Closing flips the shutdown flag and closes the connector when it is Closeable, and subclasses
 * supply init for a Scheme.
 */
package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.Asserts;
import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.RequestExecutor;
import cn.com.seltevo.portal.client.support.entity.EntityBuilder;
import cn.com.seltevo.portal.ops.Authorize;
import cn.com.seltevo.portal.ops.CheckVersion;
import cn.com.seltevo.portal.ops.Connect;
import cn.com.seltevo.portal.ops.Disconnect;
import cn.com.seltevo.portal.ops.Find;
import cn.com.seltevo.portal.ops.Get;
import cn.com.seltevo.portal.ops.OperationProvider;
import cn.com.seltevo.portal.ops.TokenConnect;
import cn.com.seltevo.portal.ops.Update;
import cn.com.seltevo.portal.util.ParameterBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Portal协议客户端。
 */
public abstract class PortalClient implements OperationProvider, RequestExecutor, Closeable {
    private static final Logger logger = LoggerFactory.getLogger(PortalClient.class);

    /**
     * Holds the closed flag. The AtomicReference starts out holding null, so the constructor must
     * set it to false before isClosed can unbox it.
     */
    private AtomicReference<Boolean> shutdown = new AtomicReference<>();
    private Config config;
    private final Connector connector;

    /**
     * 创建协议客户端。
     *
     * @param connector 连接器
     * @param config    配置
     */
    public PortalClient(Connector connector, Config config) {
        // The connector is checked before anything is stored. A null config falls back to the
        // shared Config.DEFAULT instance, so retry changes made on that instance reach every
        // client built without a config.
        Asserts.notNull(connector);
        this.config = config == null ? Config.DEFAULT : config;
        this.connector = connector;
        shutdown.set(false);
    }

    /**
     * 创建协议客户端。
     *
     * @param connector 连接器
     */
    public PortalClient(Connector connector) {
        this(connector, null);
    }

    /**
     * 取消所有执行。
     */
    @Override
    public final void cancelAll() {
        // Cancellation goes straight to the connector, and the method is final so subclasses
        // cannot change it.
        connector.cancelAll();
    }

    public Config getConfig() {
        return this.config;
    }

    /**
     * 执行协议指令。
     *
     * @param request 执行请求。
     * @param context 请求上下文。
     * @return 返回执行结果
     * @throws PortalException 若执行失败
     */
    @Override
    public EntityEnclosingResponse execute(Request request, Context context) throws PortalException {
        logger.info("> executing {}", request.getClass().getSimpleName());
        // The cast fails with ClassCastException unless the context is a PortalContext.
        PortalContext requestContext = PortalContext.class.cast(context);
        // Retry
        if (!requestContext.containsAttribute(PortalContext.RETRY)) {
            // Each of the three attributes is filled only when absent, so values the caller put in
            // the context first win. A null value counts as absent because containsAttribute tests
            // for non-null.
            requestContext.setAttribute(PortalContext.RETRY, this.config.retry);
        }
        //连接器
        if (!requestContext.containsAttribute(PortalContext.CONNECTOR)) {
            requestContext.setAttribute(PortalContext.CONNECTOR, connector);
        }
        //客户端
        if (!requestContext.containsAttribute(PortalContext.CLIENT)) {
            requestContext.setAttribute(PortalContext.CLIENT, this);
        }
        // The same context object, now carrying the filled attributes, is passed on, so the
        // connector can read them back.
        return connector.execute(request, context);
    }

    /**
     * 客户端是否已经关闭。
     *
     * @return 客户端是否已经关闭
     */
    public boolean isClosed() {
        return this.shutdown.get();
    }

    /**
     * 确认在线。
     */
    protected synchronized void ensureOpen() throws PortalException {
        // Each check throws IllegalStateException, and after close() the closed check is the one
        // that fires.
        if (this.connector == null)
            throw new IllegalStateException("connector not provided.");
        if (isClosed())
            throw new IllegalStateException("client already closed.");
        if (this.shutdown.get())
            throw new IllegalStateException("client not initialized or already closed.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        // The flag is set before the connector is closed, so the client reports closed even if
        // closing the connector throws IOException.
        this.shutdown.set(true);
        if (this.connector instanceof Closeable)
            Closeable.class.cast(this.connector).close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Authorize createAuthorize(String clientId, String responseType, String scope, String requireToken,
            String needRefreshToken, String userIp, String userMac) {
        Authorize authorize = new Authorize();
        // Arguments are stored under protocol names, e.g. clientId under client_id and
        // needRefreshToken under need_refresh_token.
        Map<String, String[]> parameters =
                ParameterBuilder.create().setParameter("response_type", responseType).setParameter("client_id", clientId)
                        .setParameter("scope", scope).setParameter("require_token", requireToken).setParameter("need_refresh_token", needRefreshToken)
                        .setParameter("user_ip", userIp).setParameter("user_mac", userMac).build();

        authorize.setEntity(EntityBuilder.create().setParameters(parameters).build());
        return authorize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Get createGet(String sessionId) {
        return new Get(sessionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Update createUpdate(String sessionId) {
        Update update = new Update(sessionId);
        // Seconds since the epoch, truncated by integer division, e.g. 12_345 ms gives 12. It is
        // sent as a one-element array under timestamp.
        long timestamp = System.currentTimeMillis() / 1000;
        update.setEntity(EntityBuilder.create().setParameters(Collections.singletonMap("timestamp", new String[]{String.valueOf(timestamp)})).build());
        return update;
    }

    /*检查用户是否已登录*/
    @Override
    public Find createFind(String userIp, String userMac, String context) {
        Find find = new Find();
        // Only context is defaulted: a null context becomes the empty string, while userIp and
        // userMac are passed as given.
        Map<String, String[]> parameters =
                ParameterBuilder.create().setParameter("user_ip", userIp).setParameter("user_mac", userMac).setParameter("context",
                        StringUtils.defaultString(context, "")).build();

        find.setEntity(EntityBuilder.create().setParameters(parameters).build());
        return find;
    }

    /*连接*/
    @Override
    public Connect createConnect(String username, String password, String os, String version, String userIp, String userMac, String redirectUrl) {
        Connect connect = new Connect();
        // The password goes into the parameter map as given, alongside username, os, version, the
        // address fields and redirect_url.
        Map<String, String[]> parameters =
                ParameterBuilder.create().setParameter("username", username).setParameter("password", password).setParameter("os",
                        os).setParameter("version", version).setParameter("user_ip", userIp).setParameter("user_mac", userMac).setParameter("redirect_url", redirectUrl).build();
        connect.setEntity(EntityBuilder.create().setParameters(parameters).build());

        return connect;
    }

    @Override
    public TokenConnect createTokenConnect(String token, String os, String version, String userIp, String userMac,
            String redirectUrl) {
        TokenConnect connect = new TokenConnect();
        // Same parameters as createConnect, except that a token replaces username and password.
        Map<String, String[]> parameters =
                ParameterBuilder.create().setParameter("token", token).setParameter("os", os).setParameter("version", version)
                        .setParameter("user_ip", userIp).setParameter("user_mac", userMac).setParameter("redirect_url", redirectUrl).build();
        connect.setEntity(EntityBuilder.create().setParameters(parameters).build());

        return connect;
    }

    @Override
    public Disconnect createDisconnect(String sessionId) {
        return new Disconnect(sessionId);
    }

    @Override
    public CheckVersion createCheckVersion(String os, String version) {
        return new CheckVersion(os, version);
    }

    /**
     * 初始化终端。
     *
     * @param scheme 终端方案
     */
    public abstract void init(Scheme scheme) throws PortalException;

    @Override
    public String unBind(String personifyCode) {
        // Returns the given code unchanged, and no request is built.
        return personifyCode;
    }

    /**
     * 客户端配置。
     */
    public static class Config {

        private static final int DEFAULT_RETRY_COUNT = 3;
        /**
         * Shared, mutable default with retry 3, used whenever a client is built with a null
         * config.
         */
        public static Config DEFAULT = createDefault();

        private int retry;

        /**
         * Package-private factory; a Config made with new instead keeps retry at 0 until setRetry
         * is called.
         */
        static Config createDefault() {
            Config config = new Config();
            config.retry = DEFAULT_RETRY_COUNT;
            return config;
        }

        public int getRetry() {
            return retry;
        }

        /**
         * Sets failure retry.
         *
         * @param retry retry times, values less than 3 are raised to 3.
         */
        public Config setRetry(int retry) {
            // Clamps from below, e.g. 1 becomes 3 and 5 stays 5. It returns this so calls can be
            // chained.
            this.retry = retry < 3 ? 3 : retry;

            if (logger.isTraceEnabled()) {
                logger.trace("client retry set to {}.", this.retry);
            }
            return this;
        }

        @Override
        public String toString() {
            return "Setting{" + "retry=" + retry + '}';
        }
    }

}
