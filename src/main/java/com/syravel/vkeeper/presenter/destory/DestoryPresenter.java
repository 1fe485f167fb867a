/*
 * Sends an account-deletion request through an Idestory implementation and reports the outcome
 * through a Handler tied to the thread that built the presenter. On success it clears the three
 * local preference files before updating the view. On failure it only hides loading, adding a
 * retry toast when status is 1. destroy drops the view and removes pending posts so late replies
 * do nothing.
 */
package com.syravel.vkeeper.presenter.destory;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.destory.Destory;
import com.syravel.vkeeper.https.destory.Idestory;
import com.syravel.vkeeper.utils.SPUtils;

public class DestoryPresenter implements BasePresenter {
    private BaseUiView baseUiView;
    private Idestory idestory;
    private Handler handler = new Handler();

    public DestoryPresenter(BaseUiView baseUiView) {
        this.baseUiView = baseUiView;
    }

    public void destoryAccount() {
        baseUiView.showLoading();
        // Created lazily and reused across calls; destroy resets it to null, so the next call
        // builds a fresh one.
        if (idestory == null) {
            idestory = new Destory();
        }
        idestory.destoryAccount(new Idestory.getListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //清除本地文件
                        SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                        SPUtils.getInstance().Clear(Config.USER_INFO);
                        SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                        // The preference files are cleared even when the view is gone; this null
                        // check guards only the UI calls.
                        if (baseUiView == null) return;
                        baseUiView.hideLoading();
                        baseUiView.showSuccess();
                    }
                });
            }

            @Override
            public void onError(final Integer status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseUiView == null) return;
                        // Only status 1 gets the retry toast; any other status just hides loading.
                        if (status == 1) {
                            baseUiView.showToast("请求失败，请重试");
                        }
                        baseUiView.hideLoading();
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        baseUiView = null;
        idestory = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
