/*
 * Copies the views of the password-change screen into fields of UpdatePwdActivity and clears them
 * again. The one-argument constructor searches the activity's window decor view. The two-argument
 * constructor searches any given root, looks up each id and casts it to the field's type;
 * ButterKnife's findRequiredViewAsType throws if an id is absent or of the wrong type. unbind
 * nulls the same eight fields and may run only once per binding.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.DeleteContentEditText;

public class UpdatePwdActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the same activity; it is set to null on unbind, which marks this
   * binding as used up.
   */
  private UpdatePwdActivity target;

  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target, View source) {
    this.target = target;

    target.old_pwd = Utils.findRequiredViewAsType(source, R.id.old_pwd, "field 'old_pwd'", DeleteContentEditText.class);
    target.first_pwd = Utils.findRequiredViewAsType(source, R.id.first_pwd, "field 'first_pwd'", DeleteContentEditText.class);
    target.second_pwd = Utils.findRequiredViewAsType(source, R.id.second_pwd, "field 'second_pwd'", DeleteContentEditText.class);
    target.make_sure = Utils.findRequiredViewAsType(source, R.id.make_sure, "field 'make_sure'", Button.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.forgetPassword = Utils.findRequiredViewAsType(source, R.id.forgetPassword, "field 'forgetPassword'", TextView.class);
    target.checkboxs = Utils.findRequiredViewAsType(source, R.id.checkboxs, "field 'checkboxs'", CheckBox.class);
  }

  @Override
  public void unbind() {
    UpdatePwdActivity target = this.target;
    // A second unbind call fails here instead of silently nulling fields that may belong to a
    // newer binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.old_pwd = null;
    target.first_pwd = null;
    target.second_pwd = null;
    target.make_sure = null;
    target.back = null;
    target.toolbarTitle = null;
    target.forgetPassword = null;
    target.checkboxs = null;
  }
}
