/*
 * ButterKnife view binding for TestForgetPwdActivity. The constructor looks up each bound id under
 * the source view and assigns the typed view into the activity's field. unbind nulls those fields
 * and the stored target. Each lookup throws if its id is absent or the view has another type, and
 * the error message names the field.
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

public class TestForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and used as the guard against unbinding twice.
   */
  private TestForgetPwdActivity target;

  @UiThread
  public TestForgetPwdActivity_ViewBinding(TestForgetPwdActivity target) {
    // The window's decor view is the root, so every view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestForgetPwdActivity_ViewBinding(TestForgetPwdActivity target, View source) {
    this.target = target;

    // The string argument names the field in the exception thrown when R.id.register is missing or
    // is not a TextView; the same applies to each line below.
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.newPwd = Utils.findRequiredViewAsType(source, R.id.new_Pwd, "field 'newPwd'", Button.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", Button.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.fa = Utils.findRequiredViewAsType(source, R.id.fa, "field 'fa'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.edit_num = Utils.findRequiredViewAsType(source, R.id.edit_num, "field 'edit_num'", EditText.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
    target.edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'", EditText.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkboxs, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestForgetPwdActivity target = this.target;
    // A second unbind call throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above trips on any repeat call.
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
  }
}
