/*
 * Binds the login screen's views to MallLoginActivity's fields and clears them again. The
 * one-argument constructor hands the activity's window to the two-argument one, which looks up
 * each view by id and stores it in the activity. unbind() is the matching teardown and may run
 * only once.
 */
package com.syravel.vkeeper.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.DeleteContentEditText;

/**
 * ButterKnife finds this class by name. MallLoginActivity has no @BindView annotations, so its
 * fields are bound only here.
 */
public class MallLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value marks the bindings as already
   * cleared.
   */
  private MallLoginActivity target;

  @UiThread
  public MallLoginActivity_ViewBinding(MallLoginActivity target) {
    // The lookups search the whole window from its decor view, so they find the views only once
    // the activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallLoginActivity_ViewBinding(MallLoginActivity target, View source) {
    this.target = target;

    // Each lookup throws when source holds no view with that id or the view is not of the given
    // class; the quoted field name appears in that error.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.edit_user = Utils.findRequiredViewAsType(source, R.id.edit_user, "field 'edit_user'", DeleteContentEditText.class);
    target.edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'", EditText.class);
    // The field forgetPWd is bound to the id forgetPassword.
    target.forgetPWd = Utils.findRequiredViewAsType(source, R.id.forgetPassword, "field 'forgetPWd'", TextView.class);
    // The field validatenum is bound to the id validate_num.
    target.validatenum = Utils.findRequiredViewAsType(source, R.id.validate_num, "field 'validatenum'", ImageView.class);
    // The field login is bound to the id act_login.
    target.login = Utils.findRequiredViewAsType(source, R.id.act_login, "field 'login'", Button.class);
    // The field showPwd is bound to the id show_password_checkbox.
    target.showPwd = Utils.findRequiredViewAsType(source, R.id.show_password_checkbox, "field 'showPwd'", CheckBox.class);
    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", ImageView.class);
    target.wei_login = Utils.findRequiredViewAsType(source, R.id.wei_login, "field 'wei_login'", TextView.class);
    target.text_online = Utils.findRequiredViewAsType(source, R.id.text_online, "field 'text_online'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field nulled first, so a second call throws instead
    // of clearing twice.
    MallLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so a field added there must also be
    // added here.
    target.back = null;
    target.edit_user = null;
    target.edit_password = null;
    target.forgetPWd = null;
    target.validatenum = null;
    target.login = null;
    target.showPwd = null;
    target.image_back = null;
    target.wei_login = null;
    target.text_online = null;
    target.toolbarTitle = null;
  }
}
