package com.syravel.vkeeper.base;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenters whose requests are Rx subscriptions: the view calls onCreate() before the first
 * request and onDestroy() when it goes, which unsubscribes what is still running.
 */
public abstract class BasePresenters {
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public void onCreate() {
        // an unsubscribed CompositeSubscription would unsubscribe everything added to it at once
        if (mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
    }

    public void onDestroy() {
        mCompositeSubscription.unsubscribe();
    }
}
