/*
 * Callbacks the login presenter uses to drive the login screen and read the entered credentials.
 */
package com.syravel.vkeeper.presenter.login;

import com.syravel.vkeeper.https.user.User;

public interface IUserLoginView {
    void showLoading();

    void hideLoading();

    void showFailedError();

    void showToast(String text);

    void Activityfinish();

    User getUserInfo();

    void ToCardActivity();
}
