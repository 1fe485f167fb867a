/*
 * Binds FeedBackActivity's view fields to views found by id, and clears them again on unbind.
 * ButterKnife.bind(activity) reaches the one-argument constructor, which searches the window's
 * decor view, so binding works only after setContentView. Each lookup fails at once if its id is
 * missing or holds another view type.
 */
package com.syravel.vkeeper.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.CustomRadioGroup;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
        this.target = target;

        // Each field string serves only to name the field in the failure message.
        target.customRadioGroup = Utils.findRequiredViewAsType(source, R.id.custom_radio, "field 'customRadioGroup'", CustomRadioGroup.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.edit_content = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'edit_content'", EditText.class);
        target.num =  Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
        target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
        target.commit = Utils.findRequiredViewAsType(source, R.id.commit, "field 'commit'", Button.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
        target.text_show = Utils.findRequiredViewAsType(source, R.id.text_show, "field 'text_show'", TextView.class);
        target.text_hide = Utils.findRequiredViewAsType(source, R.id.text_hide, "field 'text_hide'", TextView.class);
        target.customRadioGroup1 = Utils.findRequiredViewAsType(source, R.id.custom_radio1, "field 'customRadioGroup1'", CustomRadioGroup.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes a second unbind throw
        // instead of repeating silently.
        FeedBackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views, so none of them may be
        // used after this.
        target.customRadioGroup = null;
        target.back = null;
        target.toolbarTitle = null;
        target.edit_content = null;
        target.num = null;
        target.edit_phone = null;
        target.commit = null;
        target.recyclerView = null;
        target.text_show = null;
        target.text_hide = null;
        target.customRadioGroup1 = null;
    }
}
