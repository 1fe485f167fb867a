/*
 * Requests an SMS code for a phone number and type through MsgBiz, which is created on first use,
 * and shows the view's loading state until the result arrives. Each listener callback posts its UI
 * work to a Handler that is bound to the thread that built the presenter, so view methods run on
 * that thread. destroy() detaches the view and drops queued posts, so a late result never touches
 * a released view.
 */
package com.syravel.vkeeper.presenter.msg;

import android.os.Handler;
import android.widget.Button;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.https.msg.sendMsg.IMsgBiz;
import com.syravel.vkeeper.https.msg.sendMsg.MsgBiz;
import com.syravel.vkeeper.model.Msg;

public class SendMsgPresenter implements BasePresenter {

    private IMsgBiz iMsgBiz;

    private BaseUiView baseUiView;

    /**
     * Created with the constructing thread's Looper, so the presenter must be built on a thread
     * that has a Looper (normally the UI thread) for posted updates to reach the views.
     */
    private Handler handler = new Handler();

    public SendMsgPresenter(BaseUiView baseUiView) {
        this.baseUiView = baseUiView;
    }

    public void sendMsg(String phone,String type,Button button) {
        baseUiView.showLoading();
        if (iMsgBiz == null) {
            iMsgBiz = new MsgBiz();
        }
        iMsgBiz.getMsgCode(new IMsgBiz.GetMsgListener() {
            @Override
            public void onSuccess(Msg msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops a result delivered after destroy() has cleared the view.
                        if (baseUiView == null) return;
                        baseUiView.hideLoading();
                        baseUiView.showSuccess();
                        baseUiView.showToast("短信发送成功请注意查收");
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
                        if (code == 1) {
                            baseUiView.showToast("请求超时，请稍后再试");
                        }
                    }
                });
            }
        },phone,type);
    }

    @Override
    public void destroy() {
        baseUiView = null;
        iMsgBiz = null;
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
