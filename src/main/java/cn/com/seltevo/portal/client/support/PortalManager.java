/*
 * Runs find, connect, update and disconnect for one device. Each builds a request with the REST
 * client and sends it through one synchronized send path. The first send locates the portal
 * server, and each send gets a fresh PortalContext carrying the scheme and system information. A
 * connect whose session has a positive update interval starts a repeating update task on a daemon
 * scheduler. disconnect stops that task before sending, and close shuts down both the scheduler
 * and the client. The manager's monitor guards the located flag and the update task.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.PortalClient;
import cn.com.seltevo.portal.client.PortalContext;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.support.rest.RestClient;
import cn.com.seltevo.portal.pojo.Session;
import cn.com.seltevo.portal.pojo.SessionResponse;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Portal客户端管理：runs the portal operations for one device through a REST client, and keeps a
 * connected session alive by updating it every update_interval seconds.
 */
public class PortalManager implements Closeable {
    private final Logger logger = LoggerFactory.getLogger(PortalManager.class);

    private final PortalClient.Config config;
    private final SystemInformation systemInformation;
    private final Scheme scheme;
    private final RestClient client;
    private final ScheduledExecutorService updateExecutor;
    /**
     * Handle of the running keep-alive task, or null when none is scheduled. Read and written only
     * under this object's monitor.
     */
    private ScheduledFuture<?> updateTask;
    /**
     * Set only after init returns. If init throws, the flag stays false and the next send tries
     * again.
     */
    private boolean located;

    private PortalManager(Builder builder) {
        // Only the retry count comes from the builder. The REST client is then created from this
        // config.
        this.config = new PortalClient.Config().setRetry(builder.retry);
        this.systemInformation = builder.systemInformation;
        this.scheme = builder.scheme;
        this.client = RestClient.create(config);
        // daemon threads: the keep-alive must not hold the program open
        this.updateExecutor = Executors.newScheduledThreadPool(builder.updateTaskThreadSize, runnable -> {
            // Every scheduler thread gets the same name.
            Thread thread = new Thread(runnable, "portal-session-update");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public PortalClient.Config getConfig() {
        return config;
    }

    /**
     * @param context the context of the session looked for, "" for any
     * @return the reply; its session is null when this device is offline
     */
    public SessionResponse find(String context) throws PortalException {
        // Sends the device's IP and MAC from the system information together with the context
        // filter.
        return execute(client.createFind(systemInformation.getIp(), systemInformation.getMac(), context));
    }

    public SessionResponse connect(UserCredentials credentials, String redirectUrl) throws PortalException {
        // The reply passes through keepAlive, which replaces any earlier update task and returns
        // the reply unchanged.
        return keepAlive(execute(client.createConnect(credentials.getUsername(), credentials.getPassword(), systemInformation.getOs(),
                systemInformation.getVersion(), systemInformation.getIp(), systemInformation.getMac(), redirectUrl)));
    }

    public SessionResponse update(String sessionId) throws PortalException {
        // Not synchronized itself, but send is, so this still runs one at a time with other calls.
        // The scheduled keep-alive task also calls it.
        return execute(client.createUpdate(sessionId));
    }

    public synchronized SessionResponse disconnect(String sessionId) throws PortalException {
        // The task is cancelled before the request goes out, and it stays cancelled even if the
        // disconnect request then fails.
        stopUpdate();
        return execute(client.createDisconnect(sessionId));
    }

    @Override
    public synchronized void close() throws IOException {
        // Stops further scheduled updates and interrupts a running one before the client is
        // closed.
        updateExecutor.shutdownNow();
        client.close();
    }

    private SessionResponse execute(Request request) throws PortalException {
        // The result is whatever the response entity's get returns when asked for SessionResponse.
        return send(request).getEntity().get(SessionResponse.class);
    }

    /**
     * Locates the portal server on the first call. One call at a time, since the client's access
     * and session state is shared.
     */
    private synchronized EntityEnclosingResponse send(Request request) throws PortalException {
        if (!located) {
            // fetches the portal's API provider
            client.init(scheme);
            located = true;
        }
        // A new context per request, so attributes set during one call do not carry into the next.
        PortalContext context = PortalContext.create();
        context.setAttribute(PortalContext.SCHEME, scheme);
        context.setAttribute(PortalContext.SYSTEM_INFORMATION, systemInformation);
        return client.execute(request, context);
    }

    private synchronized SessionResponse keepAlive(SessionResponse response) {
        // Any earlier task is cancelled first, so at most one keep-alive runs, even after repeated
        // connects.
        stopUpdate();
        final Session session = response.getSession();
        // No session, or an interval of zero or less, leaves no task running. With an interval of
        // 300, the first update runs 300 seconds after connect, and each later one 300 seconds
        // after the previous one ends.
        if (session != null && session.getUpdateInterval() > 0) {
            updateTask = updateExecutor.scheduleWithFixedDelay(() -> {
                try {
                    update(session.getId());
                } catch (PortalException e) {
                    // A failed update ends the keep-alive. Nothing restarts it until the next
                    // connect.
                    logger.warn("session update failed, {}", e.getMessage());
                    stopUpdate();
                }
            }, session.getUpdateInterval(), session.getUpdateInterval(), TimeUnit.SECONDS);
        }
        return response;
    }

    private synchronized void stopUpdate() {
        if (updateTask != null) {
            // false lets an update already in progress finish rather than interrupting it.
            updateTask.cancel(false);
            updateTask = null;
        }
    }

    public static class Builder {
        private SystemInformation systemInformation;
        private Scheme scheme;
        /**
         * Copied into the client config. Zero unless set.
         */
        private int retry;
        /**
         * Thread count of the update scheduler. One unless set.
         */
        private int updateTaskThreadSize = 1;

        public Builder setSystemInformation(SystemInformation systemInformation) {
            this.systemInformation = systemInformation;
            return this;
        }

        public Builder setRetry(int retry) {
            this.retry = retry;
            return this;
        }

        public Builder setScheme(Scheme scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder setUpdateTaskThreadSize(int updateTaskThreadSize) {
            this.updateTaskThreadSize = updateTaskThreadSize;
            return this;
        }

        public PortalManager build() {
            return new PortalManager(this);
        }
    }
}
