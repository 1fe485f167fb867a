/*
 * Callbacks the forgot-password presenter uses to drive its screen.
 */
package com.syravel.vkeeper.presenter.pwd;

public interface IUserForgetPwdView {
    void hideLoading();
    void showToast(String msg);
    void ToSendMsg();
    void showLoading();
    void Activityfinish();

}
