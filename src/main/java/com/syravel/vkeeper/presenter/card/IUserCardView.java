/*
 * Callbacks the card presenter uses to drive its screen, covering loading state, toasts, results,
 * navigation and closing.
 */
package com.syravel.vkeeper.presenter.card;

/**
 * 绑定卡片视图
 */

public interface IUserCardView {
    void showLoading();

    void hideLoading();

    void showToast(String msg);

    void ToLoginActivity();

    void getSchoolSuccess();

    //显示添加校园卡名
    void showCardNumber(String cardInfo);

    //绑定成功
    void BindSuccess();
    //销毁当前页面
    void Activityfinish();

}
