/*
 * Contract for a payment request by order id; success yields the raw reply text, and failure
 * yields an integer code.
 */
package com.syravel.vkeeper.https.weixin;

public interface IWeixin {

    void Pay(String oid, String appType, PayListener payListener);

    interface PayListener{

        void onSuccess(String response);

        void onError(Integer code);

    }

}
