/*
 * Contract for binding a phone number with a verification code, with success or a numeric error
 * code reported back.
 */
package com.syravel.vkeeper.https.phones;

public interface IBindPhone {

    void bindPhone(String phone, String code, BindPhoneListener bindPhoneListener);

    interface BindPhoneListener {
        void onError(Integer code);

        void onSuccess();
    }
}
