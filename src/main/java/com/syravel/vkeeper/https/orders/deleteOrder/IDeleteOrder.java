/*
 * Contract for deleting an order by its string id, where the listener receives a Boolean flag or
 * an Integer error.
 */
package com.syravel.vkeeper.https.orders.deleteOrder;

public interface IDeleteOrder {

    void DeleteOrder(String oid,DeleteOrderListener deleteOrderListener);


    interface DeleteOrderListener{
        void onSuccess(Boolean isChange);
        void onError(Integer error);
    }
}
