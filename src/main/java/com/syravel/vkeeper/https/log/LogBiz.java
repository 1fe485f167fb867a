/*
 * Requests one page of auth log entries for a uid, sends the stored token as the Authorization
 * header and parses the body into LogInfo. getLog registers the instance with the default
 * EventBus, so a "cancel" string posted while the call is in flight sets the cancel flag. Both
 * OkHttp callbacks check that flag and reset it. They then unregister the instance, so the
 * subscription lasts for one request.
 */
package com.syravel.vkeeper.https.log;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.LogInfo;
import com.syravel.vkeeper.utils.GsonUtil;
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

public class LogBiz implements ILog {
    private static final Logger logger = LoggerFactory.getLogger(LogBiz.class);
    /**
     * Holds 1 after a "cancel" event. getLog resets it to 0 before sending, so a flag left over
     * from earlier does not drop this request.
     */
    private int cancel = 0;

    @Override
    public void getLog(String uid, Integer page, Integer pageSize, final LogListener logListener) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String url = "https://api.campus-net.example/api/v2/search/authlog/uid/" + uid + "/page?page=" + page + "&size=" + pageSize;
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
                // A cancelled request gets no listener callback at all, neither onSuccess nor
                // onError.
                if (cancel == 1) {
                    call.cancel();
                    logger.debug("log is cancel");
                    cancel = 0;
                } else {
                    logListener.onError();
                }
                if (EventBus.getDefault().isRegistered(LogBiz.this)) {
                    EventBus.getDefault().unregister(LogBiz.this);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The cancel check comes first, so a cancelled request is dropped even when the
                // server answered 200.
                if (cancel == 1) {
                    call.cancel();
                    logger.debug("log is cancel");
                    cancel = 0;
                } else {
                    int code = response.code();
                    if (code == 200) {
                        try {
                            String json = response.body().string();
                            logger.info(json);
                            LogInfo logInfo = GsonUtil.GsonToBean(json, LogInfo.class);
                            logListener.onSuccess(logInfo);
                        } catch (IOException | JsonSyntaxException e) {
                            e.printStackTrace();
                            logListener.onError();
                        }
                    } else {
                        logger.error("get message code is " + code);
                        logListener.onError();
                    }
                }
                if (EventBus.getDefault().isRegistered(LogBiz.this)) {
                    EventBus.getDefault().unregister(LogBiz.this);
                }
            }
        });
    }

    @Subscribe
    public void eventMessage(String message) {
        switch (message) {
            case "cancel":
                cancel = 1;
                break;
        }
    }
}
