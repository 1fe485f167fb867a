/*
 * Callbacks that AddOrderPresenter posts to the UI with order and message results.
 */
package com.syravel.vkeeper.presenter.order;

public interface IAddOrderView {

    void onSuccess();

    void showLoading();

    void showToast(String msg);

    void hideLoading();

    void sendMsg();

}
