/*
 * Sends the logout request for the stored token and reports only whether the server answered 200.
 * loginOut posts an empty body to Config.EXIT_LOGIT, with the token from SPUtils in the
 * Config.AUTHORIZATION header. The call is enqueued, so the listener is called later on an OkHttp
 * background thread.
 */
package com.syravel.vkeeper.https.user.exitLogin;

import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.token.HttpLoggingInterceptor;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginOutBiz implements ILoginOut {
    private static final Logger logger = LoggerFactory.getLogger(LoginOutBiz.class);


    @Override
    public void loginOut(final OnLoginOutListener onLoginOutListener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(new HttpLoggingInterceptor())
                .build();

        client.newCall(new Request.Builder()
                .post(new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return null;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {

                    }
                })
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .url(Config.EXIT_LOGIT)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.error(e.getMessage());
                        onLoginOutListener.onError();

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int code = response.code();
                        logger.error("get code is " + code);
                        if (code == 200) {
                            // Only exactly 200 counts as success. Any other status, such as 204,
                            // reaches the same argument-less onError as a network failure.
                            onLoginOutListener.onSuccess();
                        } else {
                            onLoginOutListener.onError();
                        }
                    }
                });
    }
}
