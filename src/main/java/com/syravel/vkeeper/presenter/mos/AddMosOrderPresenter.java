/*
 * Drives two requests for one screen: addOrderInfo submits an order through AddMosBiz, and
 * ValidatePhone sends a verification message through CheckMsgBiz. Each result is posted through
 * this instance's Handler to an IAddMosOrderView. destroy nulls the view and clears pending posts,
 * and every posted runnable checks for the null view first, so a result that arrives after destroy
 * does nothing. Error code 1 gets a timeout toast; other codes only hide the loading view.
 */
package com.syravel.vkeeper.presenter.mos;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.https.mos.AddMos.AddMosBiz;
import com.syravel.vkeeper.https.mos.AddMos.IAddMosBiz;
import com.syravel.vkeeper.https.msg.checkMsg.CheckMsgBiz;
import com.syravel.vkeeper.https.msg.checkMsg.ICheckMsgBiz;
import com.syravel.vkeeper.model.AddMosOrder;
import com.syravel.vkeeper.model.Msg;

import org.greenrobot.eventbus.EventBus;

public class AddMosOrderPresenter implements BasePresenter {
    /**
     * Per instance, bound to the Looper of the thread that builds the presenter.
     */
    private Handler handler = new Handler();
    private IAddMosOrderView addOrderView;
    private IAddMosBiz iPutOrder;
    private ICheckMsgBiz iCheckMsgBi;

    public AddMosOrderPresenter(IAddMosOrderView addOrderView) {
        this.addOrderView = addOrderView;
    }

    public void addOrderInfo(AddMosOrder info) {
        // The view is used here without a null check, so calling this after destroy throws a
        // NullPointerException.
        addOrderView.showLoading();
        if (iPutOrder == null) {
            iPutOrder = new AddMosBiz();
        }
        iPutOrder.AddMos(info, new IAddMosBiz.MosListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // destroy sets the view to null, so a result that arrives after it ends
                        // here.
                        if (addOrderView == null) return;
                        addOrderView.hideLoading();
                        // The success event goes onto the default EventBus before the view is
                        // told, so subscribers hear of the new order whether or not the view
                        // survives the callback.
                        EventBus.getDefault().post("swap_order_success");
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
                        // The toast text means "request timed out, please try again later"; other
                        // codes close the loading view without telling the user anything.
                        if (code == 1) {
                            addOrderView.showToast("请求超时，请稍后再试");
                        }
                    }
                });
            }
        });

    }

    /**
     * Same rule as addOrderInfo: calling this after destroy throws a NullPointerException here.
     */
    public void ValidatePhone(Msg msg) {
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
                        // sendMsg is called before the toast, which reads "message sent, please
                        // check for it"; the sentMsg argument is not passed on.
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
        // Nulling the view turns the guards in the posted runnables into early returns.
        addOrderView = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
