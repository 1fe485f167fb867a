/*
 * Contract for loading one order by id, with completion or a numeric error code delivered through
 * a callback rather than returned.
 */
package com.syravel.vkeeper.https.orders.getOrderInfo;

public interface IGetOrderInfoByIdBiz {
    void getOrderInfoById(String orderId, OrderListener orderListener);

    interface OrderListener {
        void onSuccess();

        void onError(Integer code);
    }
}
