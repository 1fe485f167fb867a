/*
 * Contract for submitting card identity data; the listener receives a success flag or an error
 * code.
 */
package com.syravel.vkeeper.https.card;

import com.syravel.vkeeper.model.OnlineInfo;

public interface IAddCardBiz {
    void AddCard(OnlineInfo info,AddCardListener addCardListener);

    interface AddCardListener{
        void onSuccess(Boolean flag);
        void onError(Integer code);
    }
}
