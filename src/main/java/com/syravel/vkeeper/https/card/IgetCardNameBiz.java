package com.syravel.vkeeper.https.card;

/**
 * Looks up a card name for the given idNumber; onError carries no reason.
 */
public interface IgetCardNameBiz {
    public void getCardName(String idNumber,CardListener listener);

    interface CardListener{
        void onSuccess(String cardName);
        void onError();
    }
}
