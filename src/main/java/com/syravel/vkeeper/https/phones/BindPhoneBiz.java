/*
 * Binds a phone number to the signed-in account by posting the number and a verification code as a
 * form, with the stored token in the authorization header. On a 200 response the number is saved
 * in local user info before the listener is told. A network failure reports 1 and any other status
 * reports its HTTP code.
 */
package com.syravel.vkeeper.https.phones;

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

public class BindPhoneBiz implements IBindPhone {
    private static final Logger logger = LoggerFactory.getLogger(BindPhoneBiz.class);

    @Override
    public void bindPhone(final String phone, String code, final BindPhoneListener bindPhoneListener) {
        FormBody formBody = new FormBody.Builder()
                .add("username", phone)
                .add("verifyCode", code)
                .build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(Config.BIND_PHONE)
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken()).build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                bindPhoneListener.onError(1);
                logger.error(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Only the status code is needed, so the response is closed at once to release its
                // connection, and the body is never read.
                response.close();
                if (code == 200) {
                    // The local mobile number changes only after the server accepts the binding,
                    // so a rejected verification code leaves the previous value in place.
                    SPUtils.getInstance().setLocalString(Config.MOBILE, phone, Config.USER_INFO);
                    bindPhoneListener.onSuccess();
                } else {
                    logger.error("get bind phone code is " + code);
                    bindPhoneListener.onError(code);
                }
            }
        });
    }
}
