/*
 * View callbacks for order submission and phone message verification.
 */
package com.syravel.vkeeper.presenter.mos;

public interface IAddMosOrderView {
    void showToast(String info);

    void sendMsg();

    void onSuccess();

    void onError();

    void showLoading();

    void hideLoading();
}
