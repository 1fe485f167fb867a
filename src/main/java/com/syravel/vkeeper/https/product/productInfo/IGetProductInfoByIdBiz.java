/*
 * Callback contract for fetching one product by id: onSuccess carries the parsed features, and
 * onError carries no detail.
 */
package com.syravel.vkeeper.https.product.productInfo;

import com.syravel.vkeeper.model.ProductFeatures;

public interface IGetProductInfoByIdBiz {

    interface ProductListener {
        void onSuccess(ProductFeatures response);

        void onError();
    }

    void getProductInfoById(String id, ProductListener productListener);
}
