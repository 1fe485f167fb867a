/*
 * Looks up the twelve views ForgetPwdActivity uses by id and assigns them to its package-visible
 * fields, then clears them all on unbind. findRequiredViewAsType throws when an id is missing from
 * the layout or the view has another type, so layout edits must keep these ids and classes.
 */
package com.syravel.vkeeper.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Searches from the window's decor view, so it only works after setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target, View source) {
    this.target = target;

    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    // Field newPwd is bound to id new_Pwd, the same id onClick switches on for the submit button.
    target.newPwd = Utils.findRequiredViewAsType(source, R.id.new_Pwd, "field 'newPwd'", Button.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", Button.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.fa = Utils.findRequiredViewAsType(source, R.id.fa, "field 'fa'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.edit_num = Utils.findRequiredViewAsType(source, R.id.edit_num, "field 'edit_num'", DeleteContentEditText.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", DeleteContentEditText.class);
    target.edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'", EditText.class);
    // Field checkBox is bound to id checkboxs; the id and the field name differ.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkboxs, "field 'checkBox'", CheckBox.class);
    target.acc = Utils.findRequiredViewAsType(source, R.id.acc, "field 'acc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // A second unbind throws. target is cleared first, so the fields are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.register = null;
    target.toolbarTitle = null;
    target.newPwd = null;
    target.code = null;
    target.back = null;
    target.fa = null;
    target.phone = null;
    target.edit_num = null;
    target.edit_phone = null;
    target.edit_password = null;
    target.checkBox = null;
    target.acc = null;
  }
}
