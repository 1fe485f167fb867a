/*
 * Makes the same page request and MessageInfo parsing as LoginMessageBiz, plus cancellation
 * through the default EventBus. getMessages registers this instance, clears the cancel flag and
 * sends the call. A posted "cancel" string sets the flag via eventMessage. Each OkHttp callback
 * checks the flag, reports onError when it is set, and unregisters the instance, so it receives
 * events only while a request is outstanding.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageBiz implements IMessage {
    private static final Logger logger = LoggerFactory.getLogger(MessageBiz.class);
    /**
     * Set to 1 by a "cancel" event. It goes back to 0 in getMessages before each call and in
     * whichever callback finds it set.
     */
    private int cancel = 0;

    @Override
    public void getMessages(String ou, Integer page, Integer pageSize, final MessageListener messageListener) {
        // The isRegistered check skips registration when getMessages is called again before the
        // previous callback has unregistered, since EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String url = Config.MESSAGE + "?ou=" + ou + "&page=" + page + "&size=" + pageSize;
        Request request = new Request.Builder()
                .url(url)
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .get()
                .build();
        cancel = 0;
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.getMessage());
                if (cancel == 1) {
                    call.cancel();
                    cancel = 0;
                    messageListener.onError();
                } else {
                    messageListener.onError();
                }
                if (EventBus.getDefault().isRegistered(MessageBiz.this)) {
                    EventBus.getDefault().unregister(MessageBiz.this);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike LogBiz, a cancelled call here still ends in onError, so the listener
                // hears back even when the request was cancelled.
                if (cancel == 1) {
                    call.cancel();
                    cancel = 0;
                    messageListener.onError();
                } else {
                    int code = response.code();
                    try {
                        if (code == 200) {
                            String json = response.body().string();
                            Gson gson = new Gson();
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
                // Unregistering happens after the listener call, on both the cancelled and the
                // normal path.
                if (EventBus.getDefault().isRegistered(MessageBiz.this)) {
                    EventBus.getDefault().unregister(MessageBiz.this);
                }
            }
        });
    }

    @Subscribe
    public void eventMessage(String message) {
        // Any other string posted on the bus is ignored; only "cancel" changes state.
        switch (message) {
            case "cancel":
                cancel = 1;
                break;
        }
    }
}
