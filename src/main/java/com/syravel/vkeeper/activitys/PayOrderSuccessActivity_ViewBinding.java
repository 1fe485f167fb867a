/*
 * Binds the three view fields of PayOrderSuccessActivity by id, requiring each view to exist with
 * the declared type. It nulls them again on a single unbind; a second unbind throws
 * IllegalStateException.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

public class PayOrderSuccessActivity_ViewBinding implements Unbinder {

    private PayOrderSuccessActivity target;

    public PayOrderSuccessActivity_ViewBinding(PayOrderSuccessActivity activity) {
        // Searches the window's decor view, so setContentView must run before binding, as onCreate
        // does.
        this(activity, activity.getWindow().getDecorView());
    }

    public PayOrderSuccessActivity_ViewBinding(PayOrderSuccessActivity target, View source) {
        this.target = target;
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.redirect_orderInfo = Utils.findRequiredViewAsType(source, R.id.redirect_orderInfo, "field 'redirect_orderInfo'", Button.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        PayOrderSuccessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes the check above catch any repeated call.
        this.target = null;

        target.back = null;
        target.redirect_orderInfo = null;
        target.toolbarTitle = null;
    }
}
