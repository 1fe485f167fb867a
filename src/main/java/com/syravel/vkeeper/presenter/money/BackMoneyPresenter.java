/*
 * Fetches the refund order list through BackOrderBiz and passes it to a BackMoneyView by posting
 * onto a shared static Handler. The id argument chooses the mode: 0 is the first load with a
 * loading view, 1 is a refresh and 2 is load-more. The request takes no page number, so load-more
 * never delivers rows and only shows the LOAD_MORE toast. destroy drops the order source and
 * clears pending posts.
 */
package com.syravel.vkeeper.presenter.money;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.backphone.BackOrderBiz;
import com.syravel.vkeeper.https.backphone.IBackOrderList;
import com.syravel.vkeeper.model.BackPhoneInfo;

import java.util.List;

public class BackMoneyPresenter implements BasePresenter {
    private BackMoneyView backMoneyView;
    private IBackOrderList iBackOrderList;
    /**
     * Static and shared by all instances; a Handler made with no arguments binds to the Looper of
     * the thread that initialized the class.
     */
    private static Handler handler = new Handler();
    private int total;

    public BackMoneyPresenter(BackMoneyView backMoneyView) {
        this.backMoneyView = backMoneyView;
    }

    /**
     * id is unboxed in each comparison, so a null id throws a NullPointerException; values other
     * than 0 to 2 run the request and then change nothing in the view.
     */
    public void getBackList(final Integer id) {
        if (iBackOrderList == null) {
            iBackOrderList = new BackOrderBiz();
        }
        // Only the first load shows the full loading view.
        if (id == 0) {
            backMoneyView.showLoading();
        }
        iBackOrderList.getOrder(new IBackOrderList.getOrderListener() {
            @Override
            public void onSuccess(final List<BackPhoneInfo> list) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id == 0) {
                            if (list.size() == 0) {
                                backMoneyView.showEmpty();
                            } else {
                                backMoneyView.getBackMoneyList(list, 0);
                            }
                            backMoneyView.hideLoading();
                        } else if (id == 1) {
                            if (list.size() == 0) {
                                backMoneyView.showEmpty();
                            } else {
                                backMoneyView.getBackMoneyList(list, 1);
                            }
                            backMoneyView.hideRefresh();
                        } else if (id == 2) {
                            // The whole list comes back each time, so load-more has nothing new to
                            // add and only tells the user there is no more.
                            backMoneyView.showToast(Config.LOAD_MORE);
                            backMoneyView.hideMore();
                        }
                    }
                });
            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first load turns a failure into the error view; the error code
                        // is not used.
                        if (id == 0) {
                            backMoneyView.hideLoading();
                            backMoneyView.showError();
                        } else if (id == 1) {
                            backMoneyView.hideRefresh();
                        } else if (id == 2) {
                            backMoneyView.hideMore();
                        }
                    }
                });
            }

        });
    }

    @Override
    public void destroy() {
        iBackOrderList = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
