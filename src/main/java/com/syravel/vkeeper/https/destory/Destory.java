/*
 * Closes the signed-in account with one authorized POST and reports the result by code.
 * destoryAccount queues the call on the shared client and returns at once. getListener is called
 * back later from an OkHttp worker thread with either onSuccess or onError.
 */
package com.syravel.vkeeper.https.destory;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 销户. onError gets 1 when no reply came, otherwise the HTTP status; the server refuses (400,
 * code 2008) while a plan is still running, which TokenInterceptor shows.
 */
public class Destory implements Idestory {
    private static final Logger logger = LoggerFactory.getLogger(Destory.class);

    @Override
    public void destoryAccount(final getListener getListener) {
        // OkHttp refuses a POST that has no body, so an empty form is sent.
        Request request = new Request.Builder()
                .url(Config.DESTORY)
                .post(new FormBody.Builder().build())
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                // 1 cannot match a real HTTP status, since those have three digits, so callers can
                // tell a lost connection from a refusal.
                getListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Only 200 is success; any other 2xx code is passed to onError as that code.
                if (code == 200) {
                    getListener.onSuccess();
                } else {
                    logger.error("destory account code is " + code);
                    getListener.onError(code);
                }
            }
        });
    }
}
