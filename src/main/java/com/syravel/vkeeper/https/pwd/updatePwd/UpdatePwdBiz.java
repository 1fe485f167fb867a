/*
 * Changes the password by posting the current, new and confirmation values as a form, with the
 * stored token as the authorization header, on the shared OkHttp client. The reply body is not
 * read, so only the status decides the result. A 200 gives onSuccess(true), any other status gives
 * onError with that status, and a transport failure gives onError(1).
 */
package com.syravel.vkeeper.https.pwd.updatePwd;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.uPwd;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdatePwdBiz implements IUpdatePwd {

    private static final Logger logger = LoggerFactory.getLogger(UpdatePwdBiz.class);
    private String success;

    @Override
    public void UpdatePwd(uPwd uPwd, final UpdatePwdListener updatePwdListener) {

        // Unlike FindPwd, the confirmation is sent as the caller entered it rather than copied
        // from the new password.
        RequestBody requestBody = new FormBody.Builder()
                .add("currentPassword", uPwd.getOldPwd())
                .add("newPassword", uPwd.getNewPwd())
                .add("confirm", uPwd.getCheckPwd())
                .build();

        Request request = new Request.Builder().post(requestBody)
                .addHeader(Config.AUTHORIZATION,SPUtils.getInstance().getToken())
                .url(Config.UPDATE_PWD)
                .build();

        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                // The value 1 marks a transport failure and cannot clash with an HTTP status,
                // because those are three-digit codes.
                updatePwdListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int code = response.code();

                if (code == 200) {
                    logger.error("update pwd code is " + code);
                    updatePwdListener.onSuccess(true);

                } else {

                    logger.error("code is" + code);
                    updatePwdListener.onError(code);

                }
            }

        });
    }
}
