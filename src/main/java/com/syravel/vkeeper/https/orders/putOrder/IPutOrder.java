/*
 * Contract for submitting a new order, with success or a numeric error code reported through a
 * callback.
 */
package com.syravel.vkeeper.https.orders.putOrder;

import com.syravel.vkeeper.model.AddOrder;

public interface IPutOrder {
    void PutOrder (AddOrder body, PutOrderListener putOrderListener);
    interface PutOrderListener {
        void onSuccess();
        void onError(Integer code);
    }
}
