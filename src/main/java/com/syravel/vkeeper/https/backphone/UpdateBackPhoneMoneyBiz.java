/*
 * Posts a phone number, an optional code and an order id as a form to Config.BACK_PHONE with the
 * stored token, then reports the outcome to an UpdateBackPhoneListener. Error 1 means no response
 * arrived, and 2 means building or enqueuing the request threw. Any other error code is the HTTP
 * status. A 200 counts as success, and its body is not read.
 */
package com.syravel.vkeeper.https.backphone;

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

public class UpdateBackPhoneMoneyBiz implements IUpdateBackPhoneMoey {

    private static final Logger logger = LoggerFactory.getLogger(UpdateBackPhoneMoneyBiz.class);
    /**
     * Holds the form built by the latest call; each call reassigns it before building the request.
     */
    private FormBody body;

    @Override
    public void updateBackPhoneMoney(String oid, String phone, String code, final UpdateBackPhoneListener updateBackPhoneListener) {
        try {
            // An empty code leaves the "code" field out, e.g. code "" sends phoneNum and oid only,
            // while code "123456" sends phoneNum, code and oid; a null code takes the second
            // branch.
            if ("".equals(code)) {
                body = new FormBody
                        .Builder()
                        .add("phoneNum", phone)
                        .add("oid", oid)
                        .build();
            } else {
                body = new FormBody
                        .Builder()
                        .add("phoneNum", phone)
                        .add("code", code)
                        .add("oid", oid)
                        .build();
            }

            Request request = new Request
                    .Builder()
                    .post(body)
                    .url(Config.BACK_PHONE)
                    .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                    .build();
            MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateBackPhoneListener.onError(1);
                    logger.error(e.getMessage());

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();
                    if (code == 200) {
                        updateBackPhoneListener.onSuccess();
                    } else {
                        logger.error("get bind phone code is " + code);
                        updateBackPhoneListener.onError(code);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            updateBackPhoneListener.onError(2);
        }
    }

}
