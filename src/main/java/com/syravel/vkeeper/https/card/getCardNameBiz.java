/*
 * Looks up who holds an ID number with one authorized GET and hands the raw reply body to the
 * listener. getCardName builds the request from Config.CARD_NAME and the token kept by SPUtils,
 * queues it on the shared client from MyApplication and returns at once. CardListener hears back
 * later on an OkHttp worker thread, not on the caller's thread.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks up the broadband account that holds an ID number. onSuccess gets the reply as it is, a
 * JSON string such as "\"138****0000\"".
 */
public class getCardNameBiz implements IgetCardNameBiz {
    private static final Logger logger = LoggerFactory.getLogger(getCardNameBiz.class);

    /**
     * idNumber is the ID number.
     */
    @Override
    public void getCardName(String idNumber, final CardListener listener) {
        // The ID number goes into the path as given and is not encoded, so "X1" yields CARD_NAME +
        // "X1/holder". The token must not be null, because OkHttp's header builder rejects a null
        // value.
        Request request = new Request.Builder()
                .url(Config.CARD_NAME + idNumber + "/holder")
                .get()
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
                // Only exactly 200 counts as success; 204 or any other code ends in onError.
                if (code == 200) {
                    // string() reads the whole body and can be called only once. If reading
                    // throws, the IOException leaves onResponse and neither listener method runs.
                    listener.onSuccess(response.body().string());
                } else {
                    logger.error("get card name code is " + code);
                    listener.onError();
                }
            }
        });
    }
}
