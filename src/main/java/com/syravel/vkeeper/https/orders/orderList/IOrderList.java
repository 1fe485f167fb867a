/*
 * Contract for fetching one page of orders filtered by status, with the parsed page or a numeric
 * error code delivered to a callback.
 */
package com.syravel.vkeeper.https.orders.orderList;

import com.syravel.vkeeper.https.orders.OrderInfo;

public interface IOrderList {
    void getOrder(Integer size, Integer page, String status,getOrderListener orderListener);

    interface getOrderListener {
        void onSuccess(OrderInfo order);
        void onError(Integer code);
    }
}
