/*
 * Contract for an account-destroy request whose failure reports an Integer error type.
 */
package com.syravel.vkeeper.https.destory;

public interface Idestory {
    void destoryAccount(getListener getListener);

    interface getListener {
        void onSuccess();

        void onError(Integer errorType);
    }

}
