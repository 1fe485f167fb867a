/*
 * Contract for logging in a User; the listener receives either the authorization string or an
 * error message.
 */
package com.syravel.vkeeper.https.user.userLogin;

import com.syravel.vkeeper.https.user.User;

public interface IUserBiz {

    void login(User user, OnLoginListener loginListener);

    interface OnLoginListener {
        void onSuccess(String authorization);

        void onError(String errorMsg);
    }

}
