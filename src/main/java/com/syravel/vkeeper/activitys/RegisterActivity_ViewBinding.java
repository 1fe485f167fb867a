/*
 * Connects RegisterActivity's view fields to the views in its layout by id, and clears them again.
 * The one-argument constructor searches under the activity's window decor view, so the layout must
 * already be set. Each lookup throws if the id is missing or the view has a different type, and
 * the error names the field. unbind sets every bound field to null and can run only once.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.DeleteContentEditText;

public class RegisterActivity_ViewBinding implements Unbinder
{
    private RegisterActivity target;

    public RegisterActivity_ViewBinding(RegisterActivity target)
    {
        // Searching the decor view covers the whole window, so setContentView must have run before
        // this.
        this(target, target.getWindow().getDecorView());
    }

    public RegisterActivity_ViewBinding(RegisterActivity target, View source)
    {
        this.target = target;

        // Some field names differ from their ids: argreement is agreement_btn, sendMsg is code,
        // edit_pwd is edit_password and checkbox is checkbox1. RegisterActivity.onClick switches
        // on these ids.
        target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", DeleteContentEditText.class);
        target.argreement = Utils.findRequiredViewAsType(source, R.id.agreement_btn, "field 'argreement'", Button.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox1, "field 'checkbox'", CheckBox.class);
        target.tv_value = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tv_value'", TextView.class);
        target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
        target.num_code = Utils.findRequiredViewAsType(source, R.id.num_code, "field 'num_code'", DeleteContentEditText.class);
        target.sendMsg = Utils.findRequiredViewAsType(source, R.id.code, "field 'sendMsg'", Button.class);
        target.edit_pwd = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_pwd'", EditText.class);
        target.checkbox2 = Utils.findRequiredViewAsType(source, R.id.checkbox2, "field 'checkbox2'", CheckBox.class);
        target.edit_card = Utils.findRequiredViewAsType(source, R.id.edit_card, "field 'edit_card'", DeleteContentEditText.class);
        target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", DeleteContentEditText.class);
        target.text_school = Utils.findRequiredViewAsType(source, R.id.text_school, "field 'text_school'", TextView.class);
    }

    @Override
    public void unbind()
    {
        RegisterActivity target = this.target;
        // A second call throws, because the first call cleared target.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so the binding no longer refers to the activity.
        this.target = null;

        target.next = null;
        target.toolbarTitle = null;
        target.edit_phone = null;
        target.argreement = null;
        target.back = null;
        target.checkbox = null;
        target.tv_value = null;
        target.text3 = null;
        target.num_code = null;
        target.sendMsg = null;
        target.edit_pwd = null;
        target.checkbox2 = null;
        target.edit_card = null;
        target.edit_name = null;
        target.text_school = null;
    }
}
