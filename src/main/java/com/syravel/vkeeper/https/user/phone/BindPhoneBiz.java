/*
 * Sends the request that moves an account to a new phone number: the four BindPhone values are
 * posted as a form with the stored token as the authorization header. The call runs asynchronously
 * and reports back only through BindPhoneListener. On HTTP 200 the new number is saved to local
 * user info before onSuccess fires.
 */
package com.syravel.vkeeper.https.user.phone;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.BindPhone;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BindPhoneBiz implements IUnBindPhone {

    private static final Logger logger = LoggerFactory.getLogger(BindPhoneBiz.class);

    @Override
    public void updateBindPhone(BindPhone bindPhone, BindPhoneListener bindPhoneListener) {
        FormBody body = new FormBody.Builder()
                .add("currentUsername", bindPhone.getCurrentUsername())
                .add("verifyCode", bindPhone.getVerifyCode())
                .add("newUsername", bindPhone.getNewUsername())
                .add("newUsernameVerifyCode", bindPhone.getNewUsernameVerifyCode())
                .build();
        Request request = new Request.Builder().url(Config.UPDATE_BIND_PHONE).post(body)
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .build();
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, so a
        // listener that touches the UI must switch threads itself.
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.getMessage());
                // The code 1 marks a transport failure; HTTP statuses are at least 100, so the
                // listener can tell the two apart.
                bindPhoneListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    // The number is stored before onSuccess so that a listener reading the mobile
                    // value sees the new one.
                    SPUtils.getInstance().setLocalString(Config.MOBILE, bindPhone.getNewUsername(), Config.USER_INFO);
                    bindPhoneListener.onSuccess();
                } else {
                    logger.error("get code is " + code);
                    bindPhoneListener.onError(code);
                }
            }
        });
    }

}
