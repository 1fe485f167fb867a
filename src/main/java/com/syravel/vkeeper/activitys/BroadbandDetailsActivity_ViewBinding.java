/*
 * Binds each view field of BroadbandDetailsActivity to its view in the layout and clears those
 * fields again on unbind. findRequiredViewAsType fails if an id is missing or its view has another
 * type, and it names the field in the message.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

public class BroadbandDetailsActivity_ViewBinding implements Unbinder {
    private BroadbandDetailsActivity target;

    public BroadbandDetailsActivity_ViewBinding(BroadbandDetailsActivity target) {
        // Looks up the views under the activity window's decor view, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public BroadbandDetailsActivity_ViewBinding(BroadbandDetailsActivity target, View source) {
        this.target = target;

        // The field names in quotes appear only in the failure messages. The ids decide which
        // views are bound.
        target.pay_order = Utils.findRequiredViewAsType(source, R.id.pay_order, "field 'pay_order'", Button.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.order_img = Utils.findRequiredViewAsType(source, R.id.order_img, "field 'order_img'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.order_money = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'order_money'", TextView.class);
        target.order_info = Utils.findRequiredViewAsType(source, R.id.order_info, "field 'order_info'", TextView.class);
        target.user_info = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'user_info'", TextView.class);
        target.user_info1 = Utils.findRequiredViewAsType(source, R.id.user_info1, "field 'user_info1'", TextView.class);
        target.toolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolBarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        BroadbandDetailsActivity target = this.target;
        // unbind may run only once. It nulls the target first, so a second call throws
        // IllegalStateException before touching any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pay_order = null;
        target.back = null;
        target.order_img = null;
        target.title = null;
        target.order_money = null;
        target.order_info = null;
        target.user_info = null;
        target.user_info1 = null;
        target.toolBarTitle = null;
    }
}
