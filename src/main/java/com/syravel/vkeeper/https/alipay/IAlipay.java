/*
 * Contract for requesting a payment URL by order id, with result callbacks.
 */
package com.syravel.vkeeper.https.alipay;

public interface IAlipay {
    void Pay(String id,PayListener payListener);
    interface PayListener{
        void onSuccess(String url);
        void onError(Integer code);
    }
}
