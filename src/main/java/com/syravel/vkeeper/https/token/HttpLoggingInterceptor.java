/*
 * Logs every call made through a client that has this interceptor: the request line before
 * sending, then the status, elapsed time and the start of the body after the reply.
 */
package com.syravel.vkeeper.https.token;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 网络请求日志：请求行、状态码、耗时和响应内容的开头。The body is peeked, so callers can still read it.
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final Logger logger = LoggerFactory.getLogger(HttpLoggingInterceptor.class);
    private static final long PEEK_BYTES = 2048;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.info("--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        // If proceed throws, nothing more is logged and the exception passes on to the caller.
        Response response = chain.proceed(request);
        // Nanoseconds are divided by 1000000 and truncated, so 1234567890 ns is logged as 1234ms.
        // The time covers everything after this interceptor in the chain.
        long tookMs = (System.nanoTime() - start) / 1000000;
        logger.info("<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms) "
                + response.peekBody(PEEK_BYTES).string());
        return response;
    }
}
