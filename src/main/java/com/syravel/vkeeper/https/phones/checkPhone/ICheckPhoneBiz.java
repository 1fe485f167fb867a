/*
 * Contract for a request about a phone number, whose listener's error callback carries no code.
 */
package com.syravel.vkeeper.https.phones.checkPhone;

/**
 * 获取验证码
 */

public interface ICheckPhoneBiz {
    void CheckPhone(String phone, CheckMsgListener checkMsgListener);

    interface  CheckMsgListener{
        void onSuccess();
        void onError();
    }
}
