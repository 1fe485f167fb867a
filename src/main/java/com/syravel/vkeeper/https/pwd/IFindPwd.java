/*
 * Callback contract for password reset: a success flag on success, and an Integer code on error.
 */
package com.syravel.vkeeper.https.pwd;

public interface IFindPwd {

    interface FindPwdListener {
        void onSuccess(Boolean success);

        void onError(Integer integer);
    }

    void findPwd(String user, String verifyCode, String pwd, FindPwdListener findPwdListener);
}
