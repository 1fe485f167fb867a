/*
 * Fetches a URL with a GET request through OkHttp and reads the result back. fetch returns the raw
 * response, getHttpRedirectIfPresent reads its Location header, getResponseText reads its body and
 * closeResponse releases it. Responses are passed as Object, and every reader first checks that it
 * holds an OkHttp response.
 */
package cn.com.seltevo.portal.util;

import cn.com.seltevo.portal.Asserts;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpRedirectTransport implements RedirectTransport {


    @Override
    public Response fetch(String location) throws IOException {
        String ua = "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 6 Build/LYZ28E) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.20 Mobile Safari/537.36";

        // Redirects are followed only if the shared configuration enabled them before this client
        // was first built, so by default a 3xx response comes back to the caller.
        OkHttpClient client = OkHttpClientFactory.getInstance().createDefault();

        Request request = new Request.Builder().url(location).get().addHeader("User-Agent", ua).build();

        //TODO: re-consider the client approach
        return client.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build()
                .newCall(request)
                .execute();
    }


    @Override
    public String getHttpRedirectIfPresent(Object response) throws IOException {
        Asserts.notNull(response);
        if (!(response instanceof Response)) {
            return null;
        }

        Response httpResponse = Response.class.cast(response);

        // isRedirect covers 300, 301, 302, 303, 307 and 308; the header lookup ignores case.
        if (httpResponse.isRedirect()) {
            return httpResponse.headers().get("location");
        }

        return null;
    }

    @Override
    public String getResponseText(Object response, String charset) throws IllegalArgumentException, IOException {
        Asserts.notNull(response);
        if (!(response instanceof Response)) {
            throw new IllegalArgumentException();
        }
        Response httpResponse = Response.class.cast(response);
        // string() reads the whole body and closes it, so it can be read only once per response.
        return httpResponse.body().string();
    }

    @Override
    public void closeResponse(Object response) {
        if (response == null) {
            return;
        }

        if (!(response instanceof Response)) {
            return;
        }

        Response httpResponse = Response.class.cast(response);
        httpResponse.close();
    }
}
