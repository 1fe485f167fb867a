/*
 * Defines a request that reports back through a success string or an argument-less error.
 */
package com.syravel.vkeeper.https.register.news;

public interface INewsBiz {

    interface NewsListener {
        void onSuccess(String s);
        void onError();

    }

    void INewsBiz(INewsBiz.NewsListener newsListener);
}
