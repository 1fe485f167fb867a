/*
 * Asks the server for payment data for an order: oid and appType are posted as a form with the
 * stored token as the authorization header. The asynchronous reply is passed on without parsing. A
 * 200 hands the raw body to onSuccess, any other status passes its code to onError, and a
 * transport failure passes 1.
 */
package com.syravel.vkeeper.https.weixin;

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

public class WeixinBiz implements IWeixin {

    private static final Logger logger = LoggerFactory.getLogger(WeixinBiz.class);

    @Override
    public void Pay(String oid, String appType, PayListener payListener) {
        FormBody body = new FormBody.Builder()
                .add("oid", oid)
                .add("appType", appType)
                .build();
        Request request = new Request.Builder()
                .url(Config.WEIXIN).post(body)
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .build();
        // Both callbacks run on an OkHttp worker thread, not on the caller's thread.
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.getMessage());
                payListener.onError(1);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    // The body is read once and handed over as text, so parsing it is left to the
                    // listener.
                    String responseBody = response.body().string();
                    logger.error(("get wei pay success code is" + responseBody));
                    payListener.onSuccess(responseBody);
                } else {
                    logger.error("get pay code is" + code);
                    payListener.onError(code);
                }
            }
        });
    }
}
