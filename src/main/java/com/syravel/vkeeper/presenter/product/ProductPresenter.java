/*
 * Presenter that fetches product features for a list view using three modes: 0 is the initial
 * load, 1 is refresh and 2 is load-more. Results and errors are posted to a static Handler shared
 * by all instances. They are then passed to the view tagged with the mode.
 */
package com.syravel.vkeeper.presenter.product;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.product.productList.IGetProductList;
import com.syravel.vkeeper.https.product.productList.getProductBiz;
import com.syravel.vkeeper.model.ProductFeatures;

import java.util.List;

public class ProductPresenter implements BasePresenter {
    private ProductView productView;
    private static Handler handler = new Handler();
    private IGetProductList iGetProductList;
    private int total;
    public ProductPresenter(ProductView view) {
        this.productView = view;
    }

    public void getProductList(final Integer id, String fid) {
        if (iGetProductList == null) {
            iGetProductList = new getProductBiz();
        }
        if (id==0){
            productView.showLoading();
        }

        // The first argument is fixed at "11" and fid is passed through; the response is a plain
        // list, so no paging is tracked here.
        iGetProductList.getProduct("11", fid, new IGetProductList.getProductListener() {
            @Override
            public void onSuccess(final List<ProductFeatures> product) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // In modes 0 and 1 an empty list becomes showEmpty instead of a delivery,
                        // so the view never receives an empty list from this presenter.
                        if (id == 0) {
                            if (product.size() == 0) {
                                productView.showEmpty();
                            } else {
                                productView.getProductList(product, 0);
                            }


                            productView.hideLoading();
                        } else if (id == 1) {
                            if (product.size() == 0) {
                                productView.showEmpty();
                            } else {
                                productView.getProductList(product, 1);
                            }
                            productView.hideRefresh();

                        } else if (id == 2) {
                                // In load-more mode the fetched list is never delivered: the view
                                // always gets the LOAD_MORE toast and its more indicator is
                                // hidden, whatever came back.
                                productView.showToast(Config.LOAD_MORE);
                                productView.hideMore();
                        }
                    }
                });

            }

            @Override
            public void onError(final int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // In the initial mode, code 1 shows the error state and other codes the
                        // empty state; the other modes just stop their indicator.
                        if (id == 0) {
                            if (code == 1) {
                                productView.showError();
                            } else {
                                productView.showEmpty();
                            }
                            productView.hideLoading();
                        } else if (id == 1) {
                            productView.hideRefresh();
                        } else if (id == 2) {
                            productView.hideMore();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        // The view reference is kept. Only the helper is cleared, and every pending post on the
        // shared handler is removed.
        iGetProductList = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
