/*
 * Contract for looking up a MosProductInfo by a string number, delivered asynchronously to a
 * listener or reported as an Integer error code.
 */
package com.syravel.vkeeper.https.mos.getProductByNum;

import com.syravel.vkeeper.model.MosProductInfo;

public interface IMosBiz {

    void findMosByNum(String mos,MosListener mosListener);

    interface MosListener{
        void onSuccess(MosProductInfo mosProductInfo);
        void onError(Integer error);
    }
}
