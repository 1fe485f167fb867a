/*
 * Contract for submitting an AddMosOrder asynchronously, where the listener receives either
 * success or an Integer error code.
 */
package com.syravel.vkeeper.https.mos.AddMos;

import com.syravel.vkeeper.model.AddMosOrder;

public interface IAddMosBiz {

    void AddMos(AddMosOrder addMosOrder, MosListener mosListener);

    interface MosListener{
        void onSuccess();
        void onError(Integer error);
    }
}
