/*
 * Contract through which fetched product features reach the list view, tagged with their request
 * mode.
 */
package com.syravel.vkeeper.presenter.product;

import com.syravel.vkeeper.base.BaseListUiView;
import com.syravel.vkeeper.model.ProductFeatures;

import java.util.List;

public interface ProductView extends BaseListUiView {
    void getProductList(List<ProductFeatures> product, Integer id);
}
