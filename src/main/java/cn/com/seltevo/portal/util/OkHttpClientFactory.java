/*
 * Hands out OkHttp clients from a process-wide factory, built from one shared configuration with
 * connect and read timeouts and a redirect flag. The static followRedirects and timeout setters
 * mutate that configuration, which is the same object as Config.DEFAULT, so they affect only
 * clients built afterwards. A client already cached in the pool keeps its old settings. create is
 * synchronized so each pool slot is filled lazily and only once.
 */
package cn.com.seltevo.portal.util;

import cn.com.seltevo.portal.Asserts;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OkHttpClientFactory {

    /**
     * SINGLETON, so createDefault returns the same cached client on every call.
     */
    private static Strategy DEFAULT_STRATEGY = Strategy.SINGLETON;

    public enum Strategy {
        SINGLETON,
        INSTANCE,
        POOLING
    }


    private static final Config DEFAULT_CONFIG = Config.DEFAULT;

    private static Config config = DEFAULT_CONFIG;

    private static OkHttpClientFactory factory = new OkHttpClientFactory();

    private OkHttpClient[] pool = new OkHttpClient[DEFAULT_CONFIG.poolSize];

    private AtomicInteger current = new AtomicInteger(0);


    public static OkHttpClientFactory getInstance() {
        return factory;
    }


    /**
     * The write timeout is left at OkHttp's own default.
     */
    private OkHttpClient createOkHttpClient(Config config) {
        return new OkHttpClient.Builder()
                .connectTimeout(config.timeoutInSeconds, TimeUnit.SECONDS)
                .readTimeout(config.timeoutInSeconds, TimeUnit.SECONDS)
                .followRedirects(config.followRedirects)
                .build();
    }

    public synchronized OkHttpClient createDefault() {
        return create(DEFAULT_STRATEGY);
    }

    private synchronized OkHttpClient create(Strategy strategy) {
        Asserts.notNull(strategy);
        switch (strategy) {
            case SINGLETON:
                if (pool[0] == null) {
                    pool[0] = createOkHttpClient(Config.DEFAULT);
                }
                return pool[0];
            case INSTANCE:
                return createOkHttpClient(Config.DEFAULT);
            case POOLING:
                // The counter starts at 0, so the first calls use slots 1, 2, 3, 4, 0. After the
                // counter wraps to a negative value, Math.abs keeps the index in 0..4. Slot 0 also
                // holds the SINGLETON client.
                int index = Math.abs(current.incrementAndGet() % DEFAULT_CONFIG.poolSize);
                if (pool[index] == null) {
                    pool[index] = createOkHttpClient(Config.DEFAULT);
                }
                return pool[index];
        }

        throw new UnsupportedOperationException();
    }


    public static Config followRedirects(boolean followRedirects) {
        config.followRedirects = followRedirects;
        if (config.logger.isTraceEnabled()) {
            config.logger.trace("client follow redirects set to {}.", config.followRedirects);
        }
        return config;
    }

    public static Config timeout(int timeout) {
        // Values at or below the five-second default become five: timeout(3) gives 5, timeout(10)
        // gives 10.
        config.timeoutInSeconds = (timeout <= Config.DEFAULT_TIMEOUT_IN_SECONDS ? Config.DEFAULT_TIMEOUT_IN_SECONDS : timeout);
        if (config.logger.isTraceEnabled()) {
            config.logger.trace("client timeout set to {} seconds.", config.timeoutInSeconds);
        }

        return config;
    }


    public static class Config {
        private static final boolean DEFAULT_FOLLOW_REDIRECTS = false;
        private static final int DEFAULT_POOL_SIZE = 5;
        private static final int DEFAULT_TIMEOUT_IN_SECONDS = 5;
        static Config DEFAULT = new Config();
        private final Logger logger = LoggerFactory.getLogger(Config.class);
        //in seconds
        int timeoutInSeconds = DEFAULT_TIMEOUT_IN_SECONDS;

        boolean followRedirects = DEFAULT_FOLLOW_REDIRECTS;

        int poolSize = DEFAULT_POOL_SIZE;
    }
}
