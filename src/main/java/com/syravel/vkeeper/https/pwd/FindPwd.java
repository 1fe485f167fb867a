/*
 * Resets a forgotten password by posting the user name, verification code and new password as a
 * form to a configured endpoint. Each call builds its own OkHttp client with a TokenInterceptor
 * instead of using the shared application client. That client has a 15-second connect timeout and
 * 300-second read and write timeouts. A 200 reply reports onSuccess(true), a transport failure
 * reports onError(0), and any other status reports onError with that status code.
 */
package com.syravel.vkeeper.https.pwd;

import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.token.TokenInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FindPwd implements IFindPwd {

    private static final Logger logger = LoggerFactory.getLogger(FindPwd.class);
    /**
     * This is set to true on a 200 reply and never reset, so it only records that some call on
     * this instance succeeded.
     */
    private boolean success;

    @Override
    public void findPwd(String user, String verifyCode, String pwd, final FindPwdListener findPwdListener) {
        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .addInterceptor(tokenInterceptor)
                .build();

        // The one password is sent as both password and confirm, so the confirmation field always
        // equals it and the caller supplies it only once.
        RequestBody requestBody = new FormBody.Builder()
                .add("user", user)
                .add("verifyCode", verifyCode)
                .add("password", pwd)
                .add("confirm", pwd)
                .build();

        Request request = new Request.Builder().url(Config.FIND_PWD).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                logger.error(e.getMessage());
                findPwdListener.onError(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int code = response.code();
                if (code == 200) {
                    String s = response.body().string();
                    logger.info("find pwd is " + code);
                    success = true;
                    findPwdListener.onSuccess(success);
                } else {
                    logger.error("find pwd is " + code);
                    findPwdListener.onError(code);

                }
            }
        });
    }
}
