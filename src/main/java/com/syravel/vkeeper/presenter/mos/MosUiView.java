/*
 * View contract for MosPresenter: loading, toasts, lookup result and routing after user info.
 */
package com.syravel.vkeeper.presenter.mos;

public interface MosUiView {
    void showLoading();
    void hideLoading();
    void showToast(String info);
    void showSuccess();
    void CardCheckSuccess();
    void goDetails();
    void showEmpty();
    void showError();
}
