/*
 * List view that receives order pages, where type is 0 for the first load, 1 for a refresh and 2
 * for load-more.
 */
package com.syravel.vkeeper.presenter.order;

import com.syravel.vkeeper.base.BaseListUiView;
import com.syravel.vkeeper.https.orders.OrderInfo;

import java.util.List;

public interface IOrderView extends BaseListUiView {
    void getOrderList(List<OrderInfo.ContentBean> contentBean, Integer type);

}
