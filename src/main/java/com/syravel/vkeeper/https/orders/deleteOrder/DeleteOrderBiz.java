/*
 * Removes one order by sending an authorized DELETE for its oid. DeleteOrder queues the call on
 * the shared client and returns at once. Later, deleteOrderListener gets onSuccess(true) for
 * status 200, or onError with 1 or the status, called from an OkHttp worker thread.
 */
package com.syravel.vkeeper.https.orders.deleteOrder;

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

/**
 * Deletes one order; only PENDING and CANCELED orders can go. onError gets 1 when no reply came,
 * otherwise the HTTP status.
 */
public class DeleteOrderBiz implements IDeleteOrder {
    private static final Logger logger = LoggerFactory.getLogger(DeleteOrderBiz.class);

    /**
     * oid is the order's oid.
     */
    @Override
    public void DeleteOrder(String oid, final DeleteOrderListener deleteOrderListener) {
        // This uses the same base URL as the order lookup, and only the DELETE verb selects the
        // action. The oid is not encoded, so "A7" goes to GET_ORDER_INFO + "A7".
        Request request = new Request.Builder()
                .url(Config.GET_ORDER_INFO + oid)
                .delete()
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                // 1 is never a real status, since those have three digits, so callers can tell a
                // dropped connection from a refusal such as 400.
                deleteOrderListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    // The flag passed here is always true; every failure goes to onError instead.
                    deleteOrderListener.onSuccess(true);
                } else {
                    logger.error("delete order code is " + code);
                    deleteOrderListener.onError(code);
                }
            }
        });
    }
}
