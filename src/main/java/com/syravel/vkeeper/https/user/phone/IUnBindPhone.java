/*
 * Contract for changing the bound phone number, with a listener that receives either success or an
 * integer error code.
 */
package com.syravel.vkeeper.https.user.phone;

import com.syravel.vkeeper.model.BindPhone;

public interface IUnBindPhone {
    void updateBindPhone(BindPhone bindPhone, BindPhoneListener bindPhoneListener);

    interface BindPhoneListener {

        void onError(Integer code);

        void onSuccess();

    }

}
