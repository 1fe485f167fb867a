/*
 * Loads one page of ten orders through OrderBiz and sends the outcome to the view according to id:
 * 0 is the first load with a loading state, 1 is a refresh, and 2 appends the next page. Loads
 * with id 0 or 1 store the server's total page count in total. A later load-more compares its page
 * against that count to decide whether anything is left. Callbacks are posted to a Handler, so
 * view methods run on the Handler's thread.
 */
package com.syravel.vkeeper.presenter.order;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.orders.OrderInfo;
import com.syravel.vkeeper.https.orders.orderList.IOrderList;
import com.syravel.vkeeper.https.orders.orderList.OrderBiz;

import java.util.List;

public class OrderPresenter implements BasePresenter  {
    private IOrderList iOrderList;

    private IOrderView orderView;

    /**
     * Static, so every OrderPresenter shares this Handler, and destroy() on any one instance
     * removes the pending posts of all of them; it is bound to the Looper of the thread that first
     * initializes the class.
     */
    private static Handler handler = new Handler();

    /**
     * Stays 0 until an id 0 or 1 load succeeds, so a load-more before that takes the end-of-list
     * branch for any non-negative page.
     */
    private int total;


    public OrderPresenter(IOrderView orderView) {
        this.orderView = orderView;
    }

    public void getOrderList(final Integer id, final Integer page, String ou) {

        if (iOrderList == null) {
            iOrderList = new OrderBiz();
        }

        if (id == 0) {
            orderView.showLoading();
        }
        Integer size = 10;

        iOrderList.getOrder(size, page, ou, new IOrderList.getOrderListener() {
            @Override
            public void onSuccess(final OrderInfo orderInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<OrderInfo.ContentBean> content = orderInfo.getContent();

                        if (id == 0) {
                            total = orderInfo.getTotalPages();
                            if (content.size() == 0) {
                                orderView.showEmpty();
                                orderView.getOrderList(content, 0);
                            } else {
                                orderView.getOrderList(content, 0);
                            }

                            orderView.hideLoading();
                        } else if (id == 1) {
                            total = orderInfo.getTotalPages();
                            if (content.size() == 0) {
                                orderView.showEmpty();
                            } else {
                                orderView.getOrderList(content, 1);
                            }
                            orderView.hideRefresh();
                        } else if (id == 2) {
                            // For example, with total 3, page 3 shows the LOAD_MORE toast without
                            // touching the list, while page 2 appends its content with type 2.
                            if (page >= total) {
                                orderView.showToast(Config.LOAD_MORE);
                            } else {
                                if (content.size() == 0) {
                                    orderView.showEmpty();

                                } else {
                                    orderView.getOrderList(content, 2);
                                }
                            }
                            orderView.hideMore();

                        }
                    }
                });
            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first load reports failure to the view: code 1 shows the error
                        // state and any other code the empty state, while refresh and load-more
                        // just stop their indicators.
                        if (id == 0) {
                            if (code == 1) {
                                orderView.showError();
                            } else {
                                orderView.showEmpty();
                            }
                            orderView.hideLoading();
                        } else if (id == 1) {
                            orderView.hideRefresh();
                        } else if (id == 2) {
                            orderView.hideMore();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        iOrderList = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
