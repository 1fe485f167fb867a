package com.syravel.vkeeper.https.backphone;

/**
 * Submits a phone number, optional code and order id; reports success or an error code.
 */
public interface IUpdateBackPhoneMoey {
    void IUpdateBackPhoneMoey(String oid, String phone, String code, BindPhoneListener bindPhoneListener);

    interface BindPhoneListener {
        void onSuccess();

        void onError(Integer code);
    }


}
