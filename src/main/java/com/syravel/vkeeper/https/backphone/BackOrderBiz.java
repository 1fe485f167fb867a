/*
 * Fetches the current user's refund orders with an authenticated GET and parses the JSON array
 * into BackPhoneInfo items for a getOrderListener. While a request is pending, the object stays
 * registered on the default EventBus. Posting the string "cancel" then makes the next OkHttp
 * callback report onError(2) instead of the result, and the object unregisters itself. Error 1
 * means no response arrived; other codes are HTTP statuses.
 */
package com.syravel.vkeeper.https.backphone;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.BackPhoneInfo;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackOrderBiz implements IBackOrderList {
    private static final Logger logger = LoggerFactory.getLogger(BackOrderBiz.class);
    /**
     * Set to 1 by a "cancel" event on the EventBus posting thread and read in the OkHttp
     * callbacks.
     */
    private int cancel = 0;

    @Override
    public void getOrder(final getOrderListener orderListener) {
        try {
            // Checked first because EventBus throws when an already registered subscriber
            // registers again.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            final Request request = new Request
                    .Builder()
                    .get()
                    .url("https://api.campusnet.example/api/v1/refunds/me")
                    .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                    .build();
            // Clears a cancel left from an earlier request, so only a later "cancel" affects this
            // one.
            cancel = 0;
            MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logger.error(e.getMessage());
                    if (cancel == 1) {
                        call.cancel();
                        cancel = 0;
                        orderListener.onError(2);
                    } else
                        orderListener.onError(1);
                    if (EventBus.getDefault().isRegistered(BackOrderBiz.this))
                        EventBus.getDefault().unregister(BackOrderBiz.this);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final int code = response.code();
                    // The flag wins over the status: a cancelled request reports 2 even on a 200,
                    // and the body is never parsed.
                    if (cancel == 1) {
                        call.cancel();
                        cancel = 0;
                        orderListener.onError(2);
                    } else {
                        try {
                            if (code == 200) {
                                String results = response.body().string();
                                logger.info("get code is " + results);
                                List<BackPhoneInfo> lists = GsonUtil.GsonToList(results, BackPhoneInfo.class);
                                orderListener.onSuccess(lists);
                            } else {
                                orderListener.onError(code);
                                logger.info("get order code is i" + code);
                            }
                        } catch (IOException | JsonSyntaxException e) {
                            e.printStackTrace();
                            orderListener.onError(code);
                        }
                    }
                    logger.error("get order list code is" + code);
                    // Unregistering on every path keeps later "cancel" posts from reaching this
                    // finished object.
                    if (EventBus.getDefault().isRegistered(BackOrderBiz.this))
                        EventBus.getDefault().unregister(BackOrderBiz.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    @Subscribe
    public void eventMessage(String msg) {
        switch (msg) {
            case "cancel":
                cancel = 1;
                break;
            default:
                break;
        }
    }
}
