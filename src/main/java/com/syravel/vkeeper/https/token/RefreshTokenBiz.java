/*
 * Exchanges the locally stored refresh token for a new token set and persists that set.
 * RefreshToken reads the refresh token from SPUtils and builds its own OkHttpClient with a 15 s
 * connect timeout, 300 s read and write timeouts, retry on connection failure and a network
 * logging interceptor. It then POSTs the token as the form field "refreshToken" to
 * Config.REFRESH_TOKEN_URL. On status 200 the body is parsed into TokenInfo, and the access token,
 * the combined Authorization string, the refresh token, the expiry and the save time are each
 * written through SPUtils before the listener is told. Any other status or a parse failure leaves
 * storage unchanged.
 */
package com.syravel.vkeeper.https.token;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.TokenInfo;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 刷新token
 */
public class RefreshTokenBiz implements IRefreshToken {

    private static final Logger logger = LoggerFactory.getLogger(RefreshTokenBiz.class);

    @Override
    public void RefreshToken(final RefreshListener refreshListener) {

        // The refresh token is read once, when the call is made. A refresh finishing later does
        // not change this request.
        String refresh = SPUtils.getInstance().getLocalString(Config.REFRESH_TOKEN, Config.LOCAL_FILE_USER);
        //创建一个OkHttpClient对象

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)       //设置连接超时时间 15秒
                .readTimeout(300, TimeUnit.SECONDS)         //设置读取超时时间 300秒
                .retryOnConnectionFailure(true)             //设置完毕 需要重试
                .writeTimeout(300, TimeUnit.SECONDS)        //设置写入超时时间 300秒
                .addNetworkInterceptor(new HttpLoggingInterceptor())
                .build();

        final FormBody body = new FormBody.Builder()
                .add("refreshToken", refresh) // 添加参数
                .build();

        final Request request = new Request.Builder()                       //创建一个Request对象
                .url(Config.REFRESH_TOKEN_URL)
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .post(body)
                .build();

        final Call call = okHttpClient.newCall(request);        //根据Request对象创建一个 call 对象
        call.enqueue(new Callback() {                         //创建一个 call 回调
            @Override
            public void onFailure(Call call, IOException e) {           //这个方法是服务器请求失败时回调
                logger.error(e.getMessage());
                // A transport failure never produces a response, so there is no body or status to
                // pass on.
                refreshListener.onError("", 1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before branching so that both the success parse and the error
                // callback can use it.
                final String resultBean = response.body().string();
                int refreshCode = response.code();
                if (refreshCode == 200) {
                    logger.error("refresh token code is " + refreshCode);
                    TokenInfo tokenInfo;
                    try {
                        tokenInfo = new Gson().fromJson(resultBean, new TypeToken<TokenInfo>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        logger.error(e.getMessage());
                        // Malformed JSON on a 200 is reported like an HTTP error, with the raw
                        // body and status 200.
                        refreshListener.onError(resultBean, refreshCode);
                        return;
                    }
                    // For example, token_type "Bearer" and access_token "x1" give "Bearer x1". The
                    // single space is the only separator.
                    String authorization = tokenInfo.getToken_type() + " " + tokenInfo.getAccess_token();
                    // The expiry length in seconds is stored here. It is paired with the save time
                    // in milliseconds written at the end of the sequence.
                    SPUtils.getInstance().setTokenSeconds(tokenInfo.getExpires_in());
                    SPUtils.getInstance().setLocalString(Config.TOKEN, tokenInfo.getAccess_token(), Config.LOCAL_FILE_USER);
                    SPUtils.getInstance().setLocalString(Config.LOCAL_TOKEN, authorization, Config.LOCAL_FILE_USER);
                    SPUtils.getInstance().setLocalString(Config.REFRESH_TOKEN, tokenInfo.getRefresh_token(), Config.LOCAL_FILE_USER);
                    SPUtils.getInstance().setTokenTime(System.currentTimeMillis());
                    // The listener is called only after every value above is written, so code it
                    // triggers reads the new tokens from SPUtils.
                    refreshListener.onSuccess(authorization);
                } else {
                    // For example, a 401 leads to onError(body, 401), and the previously stored
                    // tokens are left as they were.
                    refreshListener.onError(resultBean, refreshCode);
                    logger.error("refresh token code is " + refreshCode + resultBean);
                }
            }
        });
    }
}
