/*
 * Sends an order id, phone number and SMS code through UpdateBackPhoneMoneyBiz and relays the
 * outcome to the view. The business callbacks post their UI work through a Handler, so the view is
 * touched on that Handler's looper thread. destroy() drops the view and clears pending posts, so
 * results that arrive late do nothing.
 */
package com.syravel.vkeeper.presenter.updateBackPhoneMoney;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.https.backphone.IUpdateBackPhoneMoey;
import com.syravel.vkeeper.https.backphone.UpdateBackPhoneMoneyBiz;

public class BackPhoneMoneyPresenter implements BasePresenter {

    private IUpdateBackPhoneMoey backPhoneMoey;
    private BaseUiView baseUiView;
    /**
     * Handler() binds to the looper of the thread that constructs the presenter, so that thread
     * needs a looper.
     */
    private Handler handler = new Handler();

    public BackPhoneMoneyPresenter(BaseUiView baseUiView) {
        this.baseUiView = baseUiView;
    }

    public void backPhoneMoney(String phone, String sms, String oid) {
        baseUiView.showLoading();
        // Created lazily and reused across calls; after destroy() it is created again on the next
        // call.
        if (backPhoneMoey == null) {
            backPhoneMoey = new UpdateBackPhoneMoneyBiz();
        }
        // Arguments are passed as oid, phone, sms, which is not the order of this method's
        // parameters.
        backPhoneMoey.updateBackPhoneMoney(oid, phone, sms, new IUpdateBackPhoneMoey.UpdateBackPhoneListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null view means destroy() has already run, so the result is dropped.
                        if (baseUiView == null) return;
                        baseUiView.hideLoading();
                        baseUiView.showSuccess();
                    }
                });
            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseUiView == null) return;
                        // A 400 code shows the error view, and loading is hidden after it; any
                        // other code except 1 only hides loading.
                        if(code==400){
                            baseUiView.showError();
                        }
                        baseUiView.hideLoading();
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
        baseUiView = null;
        backPhoneMoey = null;
        if (handler != null) {
            // A null token removes every pending Runnable and message on this Handler.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
