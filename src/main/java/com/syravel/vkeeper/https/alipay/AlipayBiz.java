/*
 * Requests a payment link for an order. The order id is posted as form field "oid" to
 * Config.ALIPAY, with the stored token in the authorization header. The reply reaches the
 * PayListener from OkHttp's callback thread. Error code 1 means the request never got a response;
 * any other error code is the HTTP status.
 */
package com.syravel.vkeeper.https.alipay;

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

public class AlipayBiz implements IAlipay {
    private static final Logger logger = LoggerFactory.getLogger(AlipayBiz.class);

    @Override
    public void Pay(String id, final PayListener payListener) {
        FormBody body = new FormBody
                .Builder()
                .add("oid",id)
                .build();
        final Request request = new Request
                .Builder()
                .url(Config.ALIPAY)
                .post(body)
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .build();
        // enqueue returns at once, so Pay never blocks; the listener is called later from one of
        // the two callbacks below.
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.getMessage());
                payListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                if (code == 200) {
                  // The whole body text is passed on as the URL without parsing, e.g. a 200 with
                  // body text X gives onSuccess(X).
                  final String  url = response.body().string();
                    logger.info("get pay code is" + code);
                    payListener.onSuccess(url);
                } else{
                    logger.error("get pay code is" + code);
                    // A non-200 status goes through unchanged, so 401 becomes onError(401).
                    payListener.onError(code);
                }
            }
        });
    }
}
