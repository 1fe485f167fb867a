/*
 * Binds the edit screen's toolbar title, back button, two clearable text inputs, save button,
 * school picker row and its value label to fields of the activity, looking each up by id in a view
 * tree, and clears those fields again on unbind. The one-argument constructor uses the activity
 * window's decor view as that tree, and unbind may run only once per binding.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.DeleteContentEditText;

/**
 * 开通服务 基础通信信息编辑界面
 *
 */
public class OpenNetworkInformationEditActivity_ViewBinding implements Unbinder {
    private OpenNetworkInformationEditActivity target;

    public OpenNetworkInformationEditActivity_ViewBinding(OpenNetworkInformationEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is absent from source or the view found is not of the requested
     * class, so source must contain all seven views before this runs.
     */
    public OpenNetworkInformationEditActivity_ViewBinding(OpenNetworkInformationEditActivity target, View source) {
        this.target = target;

        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.edit_content = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'edit_content'", DeleteContentEditText.class);

        target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", TextView.class);
        target.select_school = Utils.findRequiredViewAsType(source, R.id.select_school, "field 'select_school'", LinearLayout.class);
        target.tv_value = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tv_value'", TextView.class);
        target.edit_content_school_number = Utils.findRequiredViewAsType(source, R.id.edit_content_school_number, "field 'edit_content_school_number'", DeleteContentEditText.class);

    }

    @Override
    public void unbind() {
        OpenNetworkInformationEditActivity target = this.target;
        // A second call fails here, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.back = null;
        target.edit_content = null;

        target.save = null;
        target.select_school = null;
        target.tv_value = null;
        target.edit_content_school_number = null;

    }
}
