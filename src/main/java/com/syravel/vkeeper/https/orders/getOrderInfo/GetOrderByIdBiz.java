/*
 * Fetches one order's details by id with an authorized GET and caches the raw response body
 * locally instead of returning it. The request is queued on the shared OkHttp client, so the
 * callbacks run on its worker thread, not the caller's. On HTTP 200 the body string is stored
 * under the order-info key and the listener is only told it succeeded, so callers read the cached
 * string afterwards. A network failure reports code 1 and any other status reports its HTTP code.
 */
package com.syravel.vkeeper.https.orders.getOrderInfo;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetOrderByIdBiz implements IGetOrderInfoByIdBiz {
    private static final Logger logger = LoggerFactory.getLogger(GetOrderByIdBiz.class);

    @Override
    public void getOrderInfoById(final String orderId, final OrderListener orderListener) {
        Request request = new Request.Builder()
                .url(Config.GET_ORDER_INFO + orderId).get()
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken()).build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                // Code 1 marks a transport failure, which sets it apart from the HTTP status codes
                // the else branch passes on.
                orderListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    String info = response.body().string();
                    SPUtils.getInstance().setLocalString(Config.ORDERINFO, info, Config.ORDERINFO);
                    orderListener.onSuccess();
                } else {
                    logger.error("getOrder code is " + code);
                    orderListener.onError(code);
                }
            }
        });
    }
}
