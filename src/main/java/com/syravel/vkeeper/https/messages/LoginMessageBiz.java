/*
 * Fetches one page of messages for an ou from Config.MESSAGE, sends the stored token as the
 * Authorization header and parses the body into MessageInfo. Unlike MessageBiz, it does not listen
 * for cancel events. A finished call is answered with onSuccess, carrying both the parsed object
 * and the raw JSON. It is answered with onError on network failure, non-200 status, an unreadable
 * body or bad JSON.
 */
package com.syravel.vkeeper.https.messages;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.MessageInfo;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginMessageBiz implements IMessage {
    private static final Logger logger = LoggerFactory.getLogger(LoginMessageBiz.class);

    @Override
    public void getMessages(String ou, Integer page, Integer pageSize, final MessageListener messageListener) {
        // Query values are joined by string concatenation, so a null page or pageSize becomes the
        // text "null" in the URL.
        String url = Config.MESSAGE + "?ou=" + ou + "&page=" + page + "&size=" + pageSize;
        Request request = new Request.Builder()
                .url(url)
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .get()
                .build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.getMessage());
                messageListener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                try {
                    if (code == 200) {
                        String json = response.body().string();
                        logger.error("onResponse       " + json);
                        Gson gson = new Gson();
                        // The TypeToken yields the MessageInfo type, and the unparsed json string
                        // goes to onSuccess alongside the parsed object.
                        MessageInfo message = gson.fromJson(json, new TypeToken<MessageInfo>() {
                        }.getType());
                        messageListener.onSuccess(message, json);
                    } else {
                        logger.error("get message code is " + code);
                        messageListener.onError();
                    }
                } catch (IOException | JsonSyntaxException e) {
                    e.printStackTrace();
                    messageListener.onError();
                }
            }
        });
    }
}
