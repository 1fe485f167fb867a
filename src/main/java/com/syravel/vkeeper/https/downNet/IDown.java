/*
 * Contract for a down request that reports only success or failure through DownListener.
 */
package com.syravel.vkeeper.https.downNet;

public interface IDown {
    void down(DownListener downListener);

    interface DownListener {
        void onSuccess();

        void onError();
    }
}
