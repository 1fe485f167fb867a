/*
 * Contract for checking a card, reporting its number or an error without a reason.
 */
package com.syravel.vkeeper.https.card;

public interface ICheckCardBiz {
    void checkCard(CheckCardListener listener);
    interface CheckCardListener{
        void onSuccess(String cardNumber);
        void onError();
    }
}
