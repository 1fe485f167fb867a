/*
 * Presenter for the forgot-password screen built on listener-style network helpers. checkPhone
 * asks whether a phone is registered and, on success, tells the view to send a code. findPwd
 * resets the password and, on success, resets the local session and closes the screen. Both
 * helpers are created in the constructor. Each callback is posted to this instance's own Handler,
 * where it returns early once destroy has nulled the view.
 */
package com.syravel.vkeeper.presenter.pwd;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.pwd.FindPwd;
import com.syravel.vkeeper.https.pwd.IFindPwd;
import com.syravel.vkeeper.https.register.checkPhone.CheckPhoneRegisterBiz;
import com.syravel.vkeeper.https.register.checkPhone.ICheckPhoneIsRegister;
import com.syravel.vkeeper.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class UserForgetPwdPresenter implements BasePresenter {

    private IUserForgetPwdView iUserForgetPwdView;
    private ICheckPhoneIsRegister checkPhoneIsRegister;
    private IFindPwd findPwd;
    /**
     * One Handler per instance, so destroy here cancels only this presenter's posts.
     */
    private Handler handler = new Handler();
    public UserForgetPwdPresenter( IUserForgetPwdView iUserForgetPwdView) {
        this.iUserForgetPwdView = iUserForgetPwdView;
        checkPhoneIsRegister = new CheckPhoneRegisterBiz();
        findPwd = new FindPwd();
    }

    /**
     * Must be called before destroy, because destroy nulls both findPwd and the view and this
     * method uses them directly.
     */
    public void findPwd(final String phone, String verifyCode, String password) {
        iUserForgetPwdView.showLoading();
        findPwd.findPwd(phone, verifyCode, password, new IFindPwd.FindPwdListener() {
            @Override
            public void onSuccess(Boolean result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iUserForgetPwdView == null) return;
                        iUserForgetPwdView.hideLoading();
                        iUserForgetPwdView.showToast("密码找回成功，请登录");
                        SPUtils.getInstance().setLocalString(Config.LOCAL_NAME, phone, Config.LOCAL_NAME);
                        SPUtils.getInstance()
                                .Clear(Config.LOCAL_FILE_USER);
                        SPUtils.getInstance()
                                .Clear(Config.USER_INFO);
                        SPUtils.getInstance()
                                .Clear(Config.LOCAL_TOKEN);
                        EventBus.getDefault().post("find_success");
                        EventBus.getDefault().post("NO_SUCCESS");
                        iUserForgetPwdView.Activityfinish();
                    }
                });


            }

            @Override
            public void onError(final Integer code) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iUserForgetPwdView == null) return;
                        // Here code 0 marks a timeout, while checkPhone below treats code 1 as a
                        // timeout.
                        if (code == 0) {
                            iUserForgetPwdView.showToast("请求超时，请稍后再试");
                        }
                        iUserForgetPwdView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Loading is not shown here but is hidden on error; on success only ToSendMsg is called. The
     * phone goes to the helper after the listener.
     */
    public void checkPhone(String phone) {
        checkPhoneIsRegister.checkPhoneIsRegister(new ICheckPhoneIsRegister.CheckListener() {
            @Override
            public void onSuccess(String response) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iUserForgetPwdView!=null) {

                            iUserForgetPwdView.ToSendMsg();
                        }
                    }
                });

            }

            @Override
            public void onError(final Integer code) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iUserForgetPwdView!=null) {
                            iUserForgetPwdView.hideLoading();
                            // Code 1024 means the phone is not registered and code 1 means a
                            // timeout; other codes only hide loading.
                            if (code == 1024) {
                                iUserForgetPwdView.showToast("该手机号码还未注册，请前往注册");
                            }
                            if (code == 1) {
                                iUserForgetPwdView.showToast("请求超时，请稍后再试");
                            }
                        }
                    }
                });

            }
        }, phone);
    }

    @Override
    public void destroy() {
        // After this the helpers and view are null, so findPwd or checkPhone must not be called
        // again on this instance.
        findPwd = null;
        checkPhoneIsRegister = null;
        iUserForgetPwdView = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
