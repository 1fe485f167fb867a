/*
 * Defines a phone-registration check whose outcome arrives later through the CheckListener
 * callbacks.
 */
package com.syravel.vkeeper.https.register.checkPhone;

public interface ICheckPhoneIsRegister {

    interface CheckListener {
        void onSuccess(String s);
        void onError(Integer values);

    }

    void checkPhoneIsRegister(ICheckPhoneIsRegister.CheckListener checkListener, String phone);

}
