package com.syravel.vkeeper.base;

/**
 * What a presenter tells a screen with a pull-to-refresh list.
 */
public interface BaseListUiView {
    void showLoading();

    void hideLoading();

    void showToast(String msg);

    void showError();

    void showEmpty();

    void hideRefresh();

    void hideMore();
}
