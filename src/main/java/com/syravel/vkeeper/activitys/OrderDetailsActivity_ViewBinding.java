/*
 * Binds the order detail screen's twelve views to the activity's fields by id and nulls them again
 * on unbind. The one-argument constructor searches the activity window's decor view, and the other
 * searches any given view tree.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

/**
 * 订单详情
 *
 */
public class OrderDetailsActivity_ViewBinding implements Unbinder {
    private OrderDetailsActivity target;

    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required: a missing id or a view of another class throws, so source must
     * contain all twelve views.
     */
    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.order_id = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'order_id'", TextView.class);
        target.order_state = Utils.findRequiredViewAsType(source, R.id.order_state, "field 'order_state'", TextView.class);
        // The field imageView is filled from the view with id order_image, and because the names
        // differ, renaming either side must keep this pairing.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.order_image, "field 'imageView'", ImageView.class);
        target.order_title = Utils.findRequiredViewAsType(source, R.id.order_title, "field 'order_title'", TextView.class);
        target.order_price1 = Utils.findRequiredViewAsType(source, R.id.order_price1, "field 'order_price1'", TextView.class);
        target.order_prices = Utils.findRequiredViewAsType(source, R.id.order_prices, "field 'order_prices'", TextView.class);
        target.pay_way = Utils.findRequiredViewAsType(source, R.id.pay_way, "field 'pay_way'", TextView.class);
        target.back_phone_info = Utils.findRequiredViewAsType(source, R.id.back_phone_info, "field 'back_phone_info'", TextView.class);
        target.order_date = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'order_date'", TextView.class);
        target.order_money_des = Utils.findRequiredViewAsType(source, R.id.order_money_des, "field 'order_money_des'", TextView.class);
    }

    @Override
    public void unbind() {
        OrderDetailsActivity target = this.target;
        // Unbinding twice throws, because the first call drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the views be released while the activity object itself lives on.
        target.back = null;
        target.toolbarTitle = null;
        target.order_id = null;
        target.order_state = null;
        target.imageView = null;
        target.order_title = null;
        target.order_price1 = null;
        target.order_prices = null;
        target.pay_way = null;
        target.back_phone_info = null;
        target.order_date = null;
        target.order_money_des = null;

    }
}
