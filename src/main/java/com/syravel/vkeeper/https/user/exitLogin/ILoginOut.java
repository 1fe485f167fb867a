/*
 * Logout contract whose listener reports only success or failure, with no reason.
 */
package com.syravel.vkeeper.https.user.exitLogin;

public interface ILoginOut {

    interface OnLoginOutListener {
        void onError();

        void onSuccess();
    }

    void loginOut(OnLoginOutListener onLoginOutListener);
}
