/*
 * Submits a new order by serializing the AddOrder to JSON with Gson and posting it with the stored
 * token in the authorization header. The listener gets a signal rather than data: on HTTP 200 the
 * response body is cached locally and onSuccess fires. A network failure reports 1 and any other
 * status reports its HTTP code.
 */
package com.syravel.vkeeper.https.orders.putOrder;

import com.google.gson.Gson;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.AddOrder;
import com.syravel.vkeeper.others.cache.ACache;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PutOrderBiz implements IPutOrder {
    private static final Logger logger = LoggerFactory.getLogger(PutOrderBiz.class);
    private ACache aCache;

    @Override
    public void PutOrder(AddOrder body, final PutOrderListener putOrderListener) {
        Gson gson = new Gson();
        String shopCart = gson.toJson(body);
        RequestBody requestBody = RequestBody.create(Config.JSON, shopCart);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(Config.PUT_ORDER)
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken()).build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                putOrderListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    String info = response.body().string();
                    // Stored with the same key arguments GetOrderByIdBiz uses, so a successful
                    // submit replaces any order details loaded earlier, and later reads see the
                    // order the server returned.
                    SPUtils.getInstance().setLocalString(Config.ORDERINFO, info, Config.ORDERINFO);
                    logger.info("put order is success" + info);
                    putOrderListener.onSuccess();
                } else {
                    putOrderListener.onError(code);
                }
            }
        });
    }
}
