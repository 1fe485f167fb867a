/*
 * Fetches the product list from a configured endpoint using the stored token, and hands the
 * listener the parsed list or an error code. A request can be cancelled through EventBus. Each
 * getProduct call registers this instance on the default EventBus, and posting the String "cancel"
 * sets a shared flag that both callbacks check before doing any work. Whichever callback runs
 * unregisters the instance afterwards, so a cancel only reaches it while a request is pending.
 */
package com.syravel.vkeeper.https.product.productList;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.ProductFeatures;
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

public class getProductBiz implements IGetProductList {
    private static final Logger logger = LoggerFactory.getLogger(getProductBiz.class);
    /**
     * 1 means a cancel was asked for the pending request, 0 otherwise; it is reset before each
     * enqueue and after a cancelled reply is reported.
     */
    private int cancel = 0;


    @Override
    public void getProduct(String firstDate, String lastData, final getProductListener getProductListener) {

        // Checking first avoids EventBus rejecting a second registration of the same subscriber
        // when getProduct is called again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Request request = new Request.Builder().url(Config.GET_PRODUCT_LIST)
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .get()
                .build();
        // Clearing the flag here keeps a cancel posted before this call from aborting the new
        // request.
        cancel = 0;
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {


                // A failure that follows a cancel request is reported as 2 instead of 1, so the
                // caller can tell a cancel from a network error.
                if (cancel == 1) {
                    call.cancel();
                    cancel = 0;
                    getProductListener.onError(2);
                } else {

                    getProductListener.onError(1);

                }
                if (EventBus.getDefault().isRegistered(getProductBiz.this)) {
                    EventBus.getDefault().unregister(getProductBiz.this);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int code = response.code();

                // This is checked before the body is read, so a cancel that arrived in flight
                // discards the reply and reports 2 even when the status was 200.
                if (cancel == 1) {
                    call.cancel();
                    cancel = 0;
                    getProductListener.onError(2);
                } else {

                    if (code == 200) {
                        String s = response.body().string();
                        logger.info(s);
                        try {
                            // A body that Gson cannot parse is reported as 400, the same code as a
                            // non-200 status.
                            List<ProductFeatures> productFeatures = GsonUtil.GsonToList(s, ProductFeatures.class);
                            getProductListener.onSuccess(productFeatures);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            getProductListener.onError(400);
                        }
                    } else {
                        logger.error("response is " + code);
                        getProductListener.onError(400);
                    }
                }
                // Unregistering after the listener has run stops later "cancel" posts from setting
                // the flag while no request is pending.
                if (EventBus.getDefault().isRegistered(getProductBiz.this)) {
                    EventBus.getDefault().unregister(getProductBiz.this);
                }

            }
        });

    }

    /**
     * EventBus calls this for every String posted while the instance is registered; only "cancel"
     * has an effect.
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
