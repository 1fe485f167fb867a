/*
 * Drives the two server calls of an order form: ValidatePhone checks an SMS message through
 * CheckMsgBiz, and addOrderInfo submits the order through PutOrderBiz. Each call shows the view's
 * loading state and creates its business object on first use. It then posts the callback's work to
 * a Handler tied to the constructing thread, so view methods run there. destroy() nulls the view
 * and both business objects and removes pending posts; the posted runnables check for a null view,
 * so results that arrive later are dropped.
 */
package com.syravel.vkeeper.presenter.order;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.https.msg.checkMsg.CheckMsgBiz;
import com.syravel.vkeeper.https.msg.checkMsg.ICheckMsgBiz;
import com.syravel.vkeeper.https.orders.putOrder.IPutOrder;
import com.syravel.vkeeper.https.orders.putOrder.PutOrderBiz;
import com.syravel.vkeeper.model.AddOrder;
import com.syravel.vkeeper.model.Msg;

public class AddOrderPresenter implements BasePresenter {
    private ICheckMsgBiz iCheckMsgBi;
    private IPutOrder iPutOrder;
    private IAddOrderView addOrderView;
    /**
     * Bound to the Looper of the thread that constructs the presenter.
     */
    private Handler handler = new Handler();

    public AddOrderPresenter(IAddOrderView addOrderView) {
        this.addOrderView = addOrderView;
    }

    public void addOrderInfo(AddOrder addOrder) {
        addOrderView.showLoading();
        // Created once and reused by every later addOrderInfo call until destroy() clears it.
        if (iPutOrder == null) {
            iPutOrder = new PutOrderBiz();
        }
        iPutOrder.PutOrder(addOrder, new IPutOrder.PutOrderListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (addOrderView == null) return;
                        addOrderView.hideLoading();
                        addOrderView.onSuccess();
                    }
                });
            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (addOrderView == null) return;
                        addOrderView.hideLoading();
                        // Only code 1, the timeout case, gets a toast; any other error code just
                        // ends the loading state.
                        if (code == 1) {
                            addOrderView.showToast("请求超时，请稍后再试");
                        }
                    }
                });
            }
        });

    }

    public void ValidatePhone(Msg msg) {
        // Must not be called after destroy(), which nulls addOrderView.
        addOrderView.showLoading();
        if (iCheckMsgBi == null) {
            iCheckMsgBi = new CheckMsgBiz();
        }
        iCheckMsgBi.CheckMsg(msg, new ICheckMsgBiz.CheckMsgListener() {
            @Override
            public void onSuccess(Msg sentMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (addOrderView == null) return;
                        addOrderView.hideLoading();
                        // After a successful check the view is told to go on through sendMsg(),
                        // and only then is the toast shown.
                        addOrderView.sendMsg();
                        addOrderView.showToast("短信发送成功请注意查收");
                    }
                });
            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (addOrderView == null) return;
                        addOrderView.hideLoading();
                        if (code == 1) {
                            addOrderView.showToast("请求超时，请稍后再试");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        iCheckMsgBi = null;
        iPutOrder = null;
        addOrderView = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
