/*
 * Binds sixteen views from the back-phone-money layout into fields of a
 * BackPhoneMoneyHandleActivity and clears them again. The constructor finds each id under one root
 * view and stores it on the activity. unbind nulls the same fields. The two calls pair one-to-one:
 * each binding instance can be unbound once.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.DeleteContentEditText;

public class BackPhoneMoneyHandleActivity_ViewBinding implements Unbinder {
  private BackPhoneMoneyHandleActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or every lookup below fails.
   */
  public BackPhoneMoneyHandleActivity_ViewBinding(BackPhoneMoneyHandleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BackPhoneMoneyHandleActivity_ViewBinding(BackPhoneMoneyHandleActivity target, View source) {
    this.target = target;

    // Each ButterKnife required lookup throws if the id is missing under source or the view is not
    // the given class. The layout must therefore contain all sixteen ids with matching types.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.edit_num = Utils.findRequiredViewAsType(source, R.id.edit_num, "field 'edit_num'", DeleteContentEditText.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", DeleteContentEditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", Button.class);
    target.make_sure = Utils.findRequiredViewAsType(source, R.id.make_sure, "field 'make_sure'", Button.class);
    target.text_phone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'text_phone'", TextView.class);
    target.back_phone_des = Utils.findRequiredViewAsType(source, R.id.back_phone_des, "field 'back_phone_des'", TextView.class);
    target.btn_reCommit = Utils.findRequiredViewAsType(source, R.id.btn_reCommit, "field 'btn_reCommit'", Button.class);
    target.btn_Commit = Utils.findRequiredViewAsType(source, R.id.btn_Commit, "field 'btn_Commit'", TextView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", LinearLayout.class);
    target.validate = Utils.findRequiredViewAsType(source, R.id.validate, "field 'validate'", LinearLayout.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", TextView.class);
    // line1 and line2 are fetched as plain View, so no type check is made for them.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the fields can still be
    // nulled below.
    BackPhoneMoneyHandleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind hit the guard above instead of silently
    // running twice.
    this.target = null;

    target.back = null;
    target.toolbarTitle = null;
    target.edit_num = null;
    target.edit_phone = null;
    target.code = null;
    target.make_sure = null;
    target.text_phone = null;
    target.back_phone_des = null;
    target.btn_reCommit = null;
    target.btn_Commit = null;
    target.textView3 = null;
    target.phone = null;
    target.validate = null;
    target.details = null;
    target.line1 = null;
    target.line2 = null;
  }
}
