/*
 * Logs a user in by posting the username and password as a form and parsing the JSON token reply.
 * On success it saves the token values, login time and credentials through SPUtils, then notifies
 * the listener. No authorization header is sent, because this call is what obtains the token.
 */
package com.syravel.vkeeper.https.user.userLogin;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.user.User;
import com.syravel.vkeeper.model.TokenInfo;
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

public class UserBiz implements IUserBiz {
    private static final Logger logger = LoggerFactory.getLogger(UserBiz.class);
    @Override
    public void login(User user, OnLoginListener onLoginListener) {
        FormBody body = new FormBody.Builder()
                .add("username", user.getUsername())
                .add("password", user.getPassword())
                .build();
        Request request = new Request.Builder()
                .post(body).url(Config.LOGIN).build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                // Every transport error, not only a timeout, is reported to the listener with this
                // same timeout message.
                onLoginListener.onError("请求超时，请稍后再试");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                logger.error("login response code is " + response.code());
                int code = response.code();
                if (code == 200) {
                    // string() consumes the whole body, so it can be read only once from this
                    // response.
                    String responseText = response.body().string();
                    logger.error("login is success " + code);
                    if (responseText.length() > 0) {
                        TokenInfo tokenInfo;
                        try {
                            // A malformed reply ends the call with the generic message instead of
                            // letting the exception escape the callback.
                            tokenInfo = GsonUtil.GsonToBean(responseText, TokenInfo.class);
                        } catch (JsonSyntaxException e) {
                            logger.error(e.getMessage());
                            onLoginListener.onError("请求超时，请稍后再试");
                            return;
                        }
                        // The header value is the type and the token joined by one space; for
                        // example, token_type "Bearer" and access_token "abc" give "Bearer abc".
                        String authorization = tokenInfo.getToken_type() + " "
                                + tokenInfo.getAccess_token();
                        // This is the token lifetime in seconds from the reply, and the login time
                        // saved below is recorded alongside it.
                        SPUtils.getInstance().setTokenSeconds(tokenInfo.getExpires_in());
                        SPUtils.getInstance().setLocalString(Config.TOKEN, tokenInfo.getAccess_token(), Config.LOCAL_FILE_USER);
                        SPUtils.getInstance().setLocalString(Config.LOCAL_TOKEN, authorization, Config.LOCAL_FILE_USER);
                        SPUtils.getInstance().setLocalString(Config.REFRESH_TOKEN, tokenInfo.getRefresh_token(), Config.LOCAL_FILE_USER);
                        SPUtils.getInstance().setTokenTime(System.currentTimeMillis());
                        SPUtils.getInstance().setLocalString(Config.LOCAL_FILE_USER_NAME, user.getUsername(),Config.LOCAL_FILE_USER);
                        SPUtils.getInstance().setLocalString(Config.LOCAL_FILE_USER_PASSWORD, user.getPassword(),Config.LOCAL_FILE_USER);
                        // onSuccess fires only after every value above has been stored, so the
                        // listener can rely on all of them.
                        onLoginListener.onSuccess(authorization);

                    }
                } else {
                    logger.error(code + "response code");
                    // Every non-200 status, server errors included, is reported as a wrong
                    // username or password.
                    onLoginListener.onError("用户名或密码错误");
                }
            }
        });

    }
}
