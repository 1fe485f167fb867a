/*
 * Fetches a page of orders and parses it into an OrderInfo, with the default EventBus used to mark
 * the pending request as cancelled. Each getOrder call registers this object on the bus, clears
 * the cancel flag and queues the request. Posting the string "cancel" sets the flag, and when the
 * call ends a set flag turns the outcome into error code 2. Both callbacks then unregister the
 * object.
 */
package com.syravel.vkeeper.https.orders.orderList;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.orders.OrderInfo;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderBiz implements IOrderList {
    private static final Logger logger = LoggerFactory.getLogger(OrderBiz.class);
    private JSONArray content;
    /**
     * Set to 1 by a "cancel" event and read by the in-flight callback. One flag serves every
     * request this object starts, so a new getOrder call clears an earlier cancel.
     */
    private int cancel = 0;

    @Override
    public void getOrder(final Integer size, Integer page, String status,final getOrderListener orderListener) {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The parameters are concatenated without encoding, so a null status becomes the text
            // "null" in the query.
            String url = "https://api.backend.example/api/v1/shop/order/page?page=" + page + "&size=" + size+"&status="+status;
            Request request = new Request.Builder().get().url(url)
                    .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken()).build();
            cancel = 0;
            MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logger.error(e.getMessage());
                    // The flag is only checked once the call has ended, so a cancel event changes
                    // what the listener hears: error 2 instead of network code 1.
                    if (cancel == 1) {
                        call.cancel();
                        cancel = 0;
                        orderListener.onError(2);
                    } else {
                        orderListener.onError(1);
                    }
                    if (EventBus.getDefault().isRegistered(OrderBiz.this)) {
                        EventBus.getDefault().unregister(OrderBiz.this);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();
                    if (cancel == 1) {
                        call.cancel();
                        cancel = 0;
                        orderListener.onError(2);
                    } else {
                        if (code == 200) {
                            try {
                                // If Gson cannot parse the body, the HTTP code is reported, so a
                                // listener can receive onError(200).
                                OrderInfo orderInfo = GsonUtil.GsonToBean(response.body().string(), OrderInfo.class);
                                orderListener.onSuccess(orderInfo);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                orderListener.onError(code);
                            }
                        } else {
                            orderListener.onError(code);
                            logger.error("get order code is i" + code);
                        }
                    }
                    logger.error("get order list code is" + code);
                    if (EventBus.getDefault().isRegistered(OrderBiz.this)) {
                        EventBus.getDefault().unregister(OrderBiz.this);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Receives every String posted on the default bus; only "cancel" has an effect.
     */
    @Subscribe
    public void eventMessage(String message) {
        switch (message) {
            case "cancel":
                cancel = 1;
                break;
        }
    }
}
