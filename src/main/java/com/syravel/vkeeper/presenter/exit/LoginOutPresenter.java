/*
 * Logs the user out through an ILoginOut implementation and treats the success and error replies
 * the same way. Both hide loading, then on the handler's thread clear the three local preference
 * files, show a logout-success toast and report success. Both branches do nothing when the view is
 * already null, so the local files are kept if destroy ran before the reply. destroy nulls the
 * view and business object and removes pending posts.
 */
package com.syravel.vkeeper.presenter.exit;

import android.content.res.Resources;
import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.user.exitLogin.ILoginOut;
import com.syravel.vkeeper.https.user.exitLogin.LoginOutBiz;
import com.syravel.vkeeper.utils.SPUtils;

public class LoginOutPresenter implements BasePresenter {
    private BaseUiView baseUiView;
    private ILoginOut loginOut;
    private Handler handler = new Handler();

    public LoginOutPresenter(BaseUiView baseUiView) {
        this.baseUiView = baseUiView;
    }

    public void LoginOut() {
        if (baseUiView != null) {
            baseUiView.showLoading();
        }
        if (loginOut == null) {
            loginOut = new LoginOutBiz();
        }
        loginOut.loginOut(new ILoginOut.OnLoginOutListener() {
            @Override
            public void onSuccess() {
                // hideLoading runs directly on whatever thread invokes the listener, before the
                // post, unlike the other view calls.
                if (baseUiView != null) {
                    baseUiView.hideLoading();
                    // destroy removes queued runnables, so once it has run on the handler's thread
                    // this block no longer executes.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //清除本地文件
                                SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                                SPUtils.getInstance().Clear(Config.USER_INFO);
                                SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                                baseUiView.showToast("退出成功");
                                baseUiView.showSuccess();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
                // The error path mirrors success, so the user is logged out locally even when the
                // server call fails.
                if (baseUiView != null) {
                    baseUiView.hideLoading();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //清除本地文件
                                SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                                SPUtils.getInstance().Clear(Config.USER_INFO);
                                SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                                baseUiView.showToast("退出成功");
                                baseUiView.showSuccess();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void destroy() {
        this.baseUiView = null;
        loginOut = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
