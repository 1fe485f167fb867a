package com.syravel.vkeeper.https.user.exitLogin;

public interface ILoginOut {

    /**
     * Result of the logout request; onError carries no reason.
     */
    interface OnLoginListener {
        void onError();

        void onSuccess();
    }

    void login(OnLoginListener onLoginListener);
}
