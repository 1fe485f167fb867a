/*
 * Finds the seven views DestoryAccountActivity uses by id under a root view and assigns them to
 * its fields; unbind sets those fields back to null. Every lookup is required, so a layout missing
 * any of these ids, or holding a view of another type, fails with an exception that names the
 * field.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

public class DestoryAccountActivity_ViewBinding implements Unbinder {
    private DestoryAccountActivity target;

    public DestoryAccountActivity_ViewBinding(DestoryAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DestoryAccountActivity_ViewBinding(DestoryAccountActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.destory_account = Utils.findRequiredViewAsType(source, R.id.destory_account, "field 'destory_account'", TextView.class);
        target.destory_name = Utils.findRequiredViewAsType(source, R.id.destory_name, "field 'destory_name'", TextView.class);
        target.destory_phone = Utils.findRequiredViewAsType(source, R.id.destory_phone, "field 'destory_phone'", TextView.class);
        // btn_no_Commit must be a Button, while btn_Commit is looked up as a TextView to match its
        // declared field type.
        target.btn_no_Commit = Utils.findRequiredViewAsType(source, R.id.btn_no_Commit, "field 'btn_no_Commit'", Button.class);
        target.btn_Commit = Utils.findRequiredViewAsType(source, R.id.btn_Commit, "field 'btn_Commit'", TextView.class);
    }

    @Override
    public void unbind() {
        DestoryAccountActivity target = this.target;
        // Clearing target first makes unbind one-shot; a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.toolbarTitle = null;
        target.destory_account = null;
        target.destory_name = null;
        target.destory_phone = null;
        target.btn_no_Commit = null;
        target.btn_Commit = null;
    }
}
