/*
 * Contract for fetching the user profile; errors come back as an integer code.
 */
package com.syravel.vkeeper.https.user.getUserInfo;

public interface IGetUserInfoBiz {

    interface GetUserListener {
        void onSuccess();

        void onError(Integer code);
    }
    /**
     *通过token获取用户信息
     */
    void getUserInfo(GetUserListener getUserListener);
}
