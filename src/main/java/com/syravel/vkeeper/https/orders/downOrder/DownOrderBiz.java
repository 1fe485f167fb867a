/*
 * Places the post-registration order with an authorized, empty POST and turns the reply into a
 * DownOrder. down queues the call and returns at once. Later, the listener gets onSuccess with the
 * parsed object, or onError when the connection fails, the status is not 200 or the body is not
 * valid JSON. All callbacks come from an OkHttp worker thread.
 */
package com.syravel.vkeeper.https.orders.downOrder;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.DownOrder;
import com.syravel.vkeeper.utils.GsonUtil;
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
 * 新用户下单：asks for the school's welcome product after registering. The reply names the
 * product of the order; onError when there is none for this account.
 */
public class DownOrderBiz implements IDownOrder {
    private static final Logger logger = LoggerFactory.getLogger(DownOrderBiz.class);

    @Override
    public void down(final DownListener listener) {
        // OkHttp rejects a POST without a body, so an empty form is sent.
        Request request = new Request.Builder()
                .url(Config.DOWN_ORDER)
                .post(new FormBody.Builder().build())
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                listener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    // The body is read before the try block. If reading throws an IOException, it
                    // leaves onResponse and the listener is not called at all.
                    String json = response.body().string();
                    try {
                        listener.onSuccess(GsonUtil.GsonToBean(json, DownOrder.class));
                    } catch (JsonSyntaxException e) {
                        logger.error(e.getMessage());
                        listener.onError();
                    }
                } else {
                    logger.error("down order code is " + code);
                    listener.onError();
                }
            }
        });
    }
}
