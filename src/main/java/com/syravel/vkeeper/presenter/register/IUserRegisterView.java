/*
 * Callbacks the register presenter drives: the loading indicator, toasts, the form's user data,
 * the school list, the step after a phone check, and closing the screen.
 */
package com.syravel.vkeeper.presenter.register;

import com.syravel.vkeeper.model.SchoolInfo;
import com.syravel.vkeeper.model.UserInfo;

import java.util.List;

public interface IUserRegisterView {
    void ToSendMsg();
    void showLoading();
    void hideLoading();
    UserInfo getUserInfo();
    void getSchoolList(List<SchoolInfo> schoolList);
    void showToast(String msg);
    void Activityfinish();
}
