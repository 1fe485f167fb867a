package com.syravel.vkeeper.https.orders.getOrderInfo;

public interface IGetOrderInfoByIdBiz {
    void getProductInfoById(String orderId, ProductListener productListener);

    /**
     * onError receives 1 when no response arrived, otherwise the HTTP status.
     */
    interface ProductListener {
        void onSuccess();

        void onError(Integer code);
    }
}
