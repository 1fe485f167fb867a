/*
 * Finds the name, er_wei and weixin views by id under a root view and assigns them to
 * CustomActivity; unbind sets them back to null. back is not bound here because CustomActivity
 * looks it up itself with findViewById.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

public class CustomActivity_ViewBinding implements Unbinder {
    private CustomActivity target;

    public CustomActivity_ViewBinding(CustomActivity target) {
        // The root defaults to the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public CustomActivity_ViewBinding(CustomActivity target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.er_wei = Utils.findRequiredViewAsType(source, R.id.er_wei, "field 'er_wei'", ImageView.class);
        target.weixin = Utils.findRequiredViewAsType(source, R.id.weixin, "field 'weixin'", TextView.class);
    }

    @Override
    public void unbind() {
        CustomActivity target = this.target;
        // target was cleared by the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.er_wei = null;
        target.weixin = null;
    }
}
