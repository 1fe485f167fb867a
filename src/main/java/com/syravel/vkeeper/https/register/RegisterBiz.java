/*
 * Registers a user by serializing the whole UserInfo to JSON with Gson and posting it to a
 * configured endpoint on the shared OkHttp client, with no authorization header. A 200 reply
 * reports onSuccess with the username taken from the submitted UserInfo, not from the reply.
 * Status 500 and transport failures each report a fixed Chinese message. Every other status
 * reports the string "400", whatever the actual code.
 */
package com.syravel.vkeeper.https.register;

import com.google.gson.Gson;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.UserInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegisterBiz implements IRegisterBiz{

    private static final Logger logger = LoggerFactory.getLogger(RegisterBiz.class);


    @Override
    public void Register(final UserInfo userInfo, final RegisterListener registerListener) {
        String JsonString = new Gson().toJson(userInfo);

        RequestBody requestBody = RequestBody.create(Config.JSON,JsonString);
        Request request = new Request.Builder().post(requestBody).url(Config.REGISTER).build();

        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                registerListener.onError("请求超时，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                logger.error("register response code is" + code);

                if(code == 200) {
                    // The reply body is only logged; success depends on the status alone.
                    String resp = response.body().string();
                    logger.error("register is success ");
                    logger.info(resp);
                    // getPerson() must be non-null here, or a NullPointerException is thrown on
                    // OkHttp's callback thread and the listener is never told.
                    registerListener.onSuccess(userInfo.getPerson().getUsername());
                } else if (code == 500) {

                    registerListener.onError("服务器异常");


                }  else {
                    logger.error("register is code " + code);
                    registerListener.onError("400");
                }
            }
        });


    }
}
