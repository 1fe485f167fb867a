/*
 * Contract for fetching a DownOrder asynchronously; unlike the other listeners, onError here
 * carries no error code.
 */
package com.syravel.vkeeper.https.orders.downOrder;

import com.syravel.vkeeper.model.DownOrder;

public interface IDownOrder {

    void down(DownListener listener);

    interface DownListener{
        void onSuccess(DownOrder downOrder);
        void onError();
    }
}
