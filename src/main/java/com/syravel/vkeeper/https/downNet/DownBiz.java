/*
 * Forces the current broadband session offline with one authorized POST to Config.DOWN_NET. down
 * queues the call and returns at once. Later, downListener gets onSuccess for status 200 and
 * onError for anything else, called from an OkHttp worker thread.
 */
package com.syravel.vkeeper.https.downNet;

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
 * 强制下线：asks the server to end this account's broadband session.
 */
public class DownBiz implements IDown {
    private static final Logger logger = LoggerFactory.getLogger(DownBiz.class);

    @Override
    public void down(final DownListener downListener) {
        // An empty form body is needed because OkHttp does not accept a POST without a body.
        Request request = new Request.Builder()
                .url(Config.DOWN_NET)
                .post(new FormBody.Builder().build())
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                // Unlike Destory, onError takes no argument here, so a lost connection and a
                // server refusal look the same to the caller.
                downListener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    downListener.onSuccess();
                } else {
                    logger.error("down net code is " + code);
                    downListener.onError();
                }
            }
        });
    }
}
