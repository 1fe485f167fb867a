/*
 * Sends one authorized GET to CHECK_CARD and reduces the answer to two callbacks. onSuccess
 * receives the raw JSON only for a 200 reply whose "required" is true. A network failure, any
 * other status, unreadable JSON or a false value all lead to onError. Both callbacks run on
 * OkHttp's dispatcher thread, not the main thread.
 */
package com.syravel.vkeeper.https.card;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks whether this account must still add its real-name information. The reply is
 * {"required":true|false}; onSuccess (with the reply) means it must, onError means it need not or
 * the answer could not be had.
 */
public class CheckCardBiz implements ICheckCardBiz {
    private static final Logger logger = LoggerFactory.getLogger(CheckCardBiz.class);

    @Override
    public void checkCard(final CheckCardListener listener) {
        Request request = new Request.Builder()
                .url(Config.CHECK_CARD)
                .get()
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .build();
        // enqueue returns at once; a listener that touches views has to move that work to the main
        // thread itself.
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
                    String json = response.body().string();
                    try {
                        // getBoolean throws JSONException when "required" is missing or cannot be
                        // read as a boolean, and that case also ends in onError.
                        if (new JSONObject(json).getBoolean("required")) {
                            listener.onSuccess(json);
                        } else {
                            listener.onError();
                        }
                    } catch (JSONException e) {
                        logger.error(e.getMessage());
                        listener.onError();
                    }
                } else {
                    // Only the status code is logged; the body of a non-200 reply is not read.
                    logger.error("check card code is " + code);
                    listener.onError();
                }
            }
        });
    }
}
