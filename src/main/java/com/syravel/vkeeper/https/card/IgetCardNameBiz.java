package com.syravel.vkeeper.https.card;

/**
 * Looks up a card name for the given ou; onError carries no reason.
 */
public interface IgetCardNameBiz {
    public void ICardNameBiz(String ou,CardListener listener);

    interface CardListener{
        void onSuccess(String cardName);
        void onError();
    }
}
