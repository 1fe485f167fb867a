/*
 * Sends a BindPhone request through BindPhoneBiz and relays the result to the view through a
 * Handler. On success it shows success and then hides loading. On error it hides loading, and code
 * 1 also shows a timeout toast. destroy() drops the view and the business object and clears
 * pending posts.
 */
package com.syravel.vkeeper.presenter.updateBindPhone;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.https.user.phone.BindPhoneBiz;
import com.syravel.vkeeper.https.user.phone.IUnBindPhone;
import com.syravel.vkeeper.model.BindPhone;

public class UpdateBindPhonePresenter implements BasePresenter {

    private IUnBindPhone bindPhones;
    private BaseUiView baseUiView;
    /**
     * Static, so one Handler is shared by every instance. It is bound to the looper of the thread
     * that first loads this class, and destroy() on any instance clears the pending posts of all
     * of them.
     */
    private static Handler handler = new Handler();

    public UpdateBindPhonePresenter(BaseUiView baseUiView) {
        this.baseUiView = baseUiView;
    }

    public void bindPhones(BindPhone bindPhone) {

        baseUiView.showLoading();
        if (bindPhones == null) {
            // Created once and reused until destroy() sets it to null.
            bindPhones = new BindPhoneBiz();
        }
        bindPhones.updateBindPhone(bindPhone, new IUnBindPhone.BindPhoneListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the UI calls when destroy() has already cleared the view.
                        if (baseUiView == null) return;
                        baseUiView.showSuccess();
                        baseUiView.hideLoading();
                    }
                });
            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseUiView == null) return;
                        baseUiView.hideLoading();
                        // Codes other than 1 give no feedback beyond hiding the loading indicator.
                        if (code == 1) {
                            baseUiView.showToast("请求超时，请稍后再试");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        bindPhones = null;
        baseUiView = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
