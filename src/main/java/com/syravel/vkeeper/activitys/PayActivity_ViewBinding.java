/*
 * Binds each view field of PayActivity to its layout view by id and clears them again. Every
 * lookup goes through findRequiredViewAsType, which throws if the id is absent or the view has
 * another type, so the layout must keep all twelve ids. The target is held until unbind nulls
 * every field; a second unbind throws IllegalStateException.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

public class PayActivity_ViewBinding implements Unbinder {

    private PayActivity target;

    public PayActivity_ViewBinding(PayActivity activity) {
        // With no root given, the window's decor view is searched, so the content view must
        // already be set.
        this(activity, activity.getWindow().getDecorView());
    }

    public PayActivity_ViewBinding(PayActivity target, View source) {
        this.target = target;
        target.pay_order = Utils.findRequiredViewAsType(source, R.id.pay_order, "field 'pay_order'", Button.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.timeView, "field 'timeView'", TextView.class);
        target.send_phone = Utils.findRequiredViewAsType(source, R.id.send_phone, "field 'send_phone'", TextView.class);
        target.order_money = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'order_money'", TextView.class);
        target.zhifubao = Utils.findRequiredViewAsType(source, R.id.zhifubao, "field 'zhifubao'", RadioButton.class);
        target.weixin = Utils.findRequiredViewAsType(source, R.id.weixin, "field 'weixin'", RadioButton.class);
        // The title field is bound to the toolbarTitle id, not to an id named title.
        target.title = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'title'", TextView.class);
        target.school_name = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'school_name'", TextView.class);
        target.times = Utils.findRequiredViewAsType(source, R.id.times, "field 'times'", LinearLayout.class);
        target.call_phone = Utils.findRequiredViewAsType(source, R.id.call_phone, "field 'call_phone'", TextView.class);
        target.order_info = Utils.findRequiredViewAsType(source, R.id.order_info, "field 'order_info'", TextView.class);
    }

    @Override
    public void unbind() {
        PayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a repeated unbind hits the check above.
        this.target = null;

        target.pay_order = null;
        target.back = null;
        target.timeView = null;
        target.send_phone = null;
        target.order_money = null;
        target.zhifubao = null;
        target.weixin = null;
        target.title = null;
        target.school_name = null;
        target.times = null;
        target.call_phone = null;
        target.order_info = null;
    }
}
