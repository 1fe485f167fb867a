/*
 * Presenter that drives a view through binding a phone number and through logging out. Each action
 * shows the view's loading state, creates its network helper on first use, and hands the helper a
 * listener. Listener results are posted to a Handler shared by every instance, so the view updates
 * run there and can be cancelled. destroy nulls the view reference, and each posted runnable
 * checks it before touching the view.
 */
package com.syravel.vkeeper.presenter.phone;

import android.content.res.Resources;
import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.phones.BindPhoneBiz;
import com.syravel.vkeeper.https.phones.IBindPhone;
import com.syravel.vkeeper.https.user.exitLogin.ILoginOut;
import com.syravel.vkeeper.https.user.exitLogin.LoginOutBiz;
import com.syravel.vkeeper.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class BindPhonePresenter implements BasePresenter {

    private BaseUiView baseUiView;
    /**
     * Static, so one Handler serves all instances, and destroy removes every pending post on it,
     * including posts queued by other instances of this presenter.
     */
    private static Handler handler = new Handler();
    private IBindPhone iBindPhone;
    private ILoginOut loginOut;

    public BindPhonePresenter(BaseUiView baseUiView) {
        this.baseUiView = baseUiView;
    }

    /**
     * The phone and code go straight to the bind helper; the view stays in its loading state until
     * one of the listener branches hides it.
     */
    public void BindPhone(String phone, String code) {
        baseUiView.showLoading();
        if (iBindPhone == null) {
            iBindPhone = new BindPhoneBiz();
        }
        iBindPhone.bindPhone(phone, code, new IBindPhone.BindPhoneListener() {
            @Override
            public void onSuccess() {
                // The event and the stored phone take effect at once inside the callback, before
                // the delayed view update, so they still happen if destroy cancels that update.
                EventBus.getDefault().post("bind_success");
                SPUtils.getInstance().setLocalString(Config.LOCAL_NAME, phone, Config.LOCAL_NAME);
                // The view update waits 1000 ms after success and ends in showEmpty, which is the
                // state this view receives for a completed bind.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (baseUiView == null) return;
                        baseUiView.hideLoading();
                        baseUiView.showToast("绑定成功");
                        baseUiView.showEmpty();
                    }
                }, 1000);
            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseUiView == null) return;
                        baseUiView.hideLoading();
                        // Only code 1 gets the timeout toast; other codes just hide loading.
                        // Comparing the Integer with 1 unboxes it, so the code must not be null.
                        if (code == 1) {
                            baseUiView.showToast("请求超时，请稍后再试");
                        }
                    }
                });
            }
        });
    }
    public void LoginOut() {
        baseUiView.showLoading();
        if (loginOut == null) {
            loginOut = new LoginOutBiz();
        }
        // Success and failure of the logout request follow the same path. The local user, user
        // info and token stores are cleared, and the view gets the same toast and showError, so
        // the local session ends whatever the server answered.
        loginOut.loginOut(new ILoginOut.OnLoginOutListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseUiView == null) return;
                        baseUiView.hideLoading();
                        try {
                            SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                            SPUtils.getInstance().Clear(Config.USER_INFO);
                            SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                            baseUiView.showToast("退出成功");
                            baseUiView.showError();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseUiView == null) return;
                        baseUiView.hideLoading();
                        try {
                            SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                            SPUtils.getInstance().Clear(Config.USER_INFO);
                            SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                            baseUiView.showToast("退出成功");
                            baseUiView.showError();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        // With the view nulled, runnables already dequeued return early, and with the helpers
        // nulled the next call creates fresh ones.
        baseUiView = null;
        iBindPhone = null;
        loginOut = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
