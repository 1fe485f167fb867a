package com.syravel.vkeeper.https.card;

/**
 * Reports a card number on success; onError gives no reason.
 */
public interface ICheckCardBiz {
    void IUpdateBiz(UpdateListener listener);
    interface UpdateListener{
        void onSuccess(String cardNumber);
        void onError();
    }
}
