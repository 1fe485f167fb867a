/*
 * Contract for fetching the product list. The listener receives either the parsed list or an int
 * error code whose meanings are set by the implementation.
 */
package com.syravel.vkeeper.https.product.productList;

import com.syravel.vkeeper.model.ProductFeatures;

import java.util.List;

public interface IGetProductList {

    interface getProductListener {
        void onSuccess(List<ProductFeatures> list);

        /**
         * In getProductBiz: 1 network failure, 2 cancelled, 400 non-200 or unreadable reply.
         */
        void onError(int code);
    }

    void getProduct(String firstDate, String lastData, getProductListener getProductListener);
}
