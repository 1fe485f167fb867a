package com.syravel.vkeeper.base;

/**
 * What a presenter tells its screen.
 */
public interface BaseUiView {
    void showLoading();

    void hideLoading();

    void showToast(String msg);

    void showSuccess();

    void showError();

    void showEmpty();
}
