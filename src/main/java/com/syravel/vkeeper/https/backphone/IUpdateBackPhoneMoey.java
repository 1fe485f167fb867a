/*
 * Contract for posting a phone number, an optional code and an order id, reporting success or an
 * error code.
 */
package com.syravel.vkeeper.https.backphone;

public interface IUpdateBackPhoneMoey {
    void updateBackPhoneMoney(String oid, String phone, String code, UpdateBackPhoneListener updateBackPhoneListener);

    interface UpdateBackPhoneListener {
        void onSuccess();

        void onError(Integer code);
    }


}
