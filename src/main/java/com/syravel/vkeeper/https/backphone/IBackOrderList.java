/*
 * Contract for fetching the user's refund order list, delivered as BackPhoneInfo items or an error
 * code.
 */
package com.syravel.vkeeper.https.backphone;

import com.syravel.vkeeper.model.BackPhoneInfo;

import java.util.List;

public interface IBackOrderList {
    void getOrder(getOrderListener getOrderListener);

    interface getOrderListener {
        void onSuccess(List<BackPhoneInfo> lists);

        void onError(Integer code);
    }

}
