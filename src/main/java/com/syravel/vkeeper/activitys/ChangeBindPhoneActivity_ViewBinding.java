/*
 * Connects ChangeBindPhoneActivity to its views and releases them. The constructors fill nine
 * fields, and unbind sets the same nine fields to null. The one-argument constructor uses the
 * activity's decor view as the search root, so the layout must already be set when it runs.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.DeleteContentEditText;

/**
 * Assigns ChangeBindPhoneActivity's fields by id. Every lookup is required and type-checked, so
 * edit_num, edit_phone1 and edit_num1 must be DeleteContentEditText views in the layout.
 */
public class ChangeBindPhoneActivity_ViewBinding implements Unbinder {
  private ChangeBindPhoneActivity target;

  public ChangeBindPhoneActivity_ViewBinding(ChangeBindPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The field name passed with each id appears in the failure message, so a broken id points
   * straight to its field.
   */
  public ChangeBindPhoneActivity_ViewBinding(ChangeBindPhoneActivity target, View source) {
    this.target = target;

    // The id make_sure is bound to the field named sure, so id and field names differ here.
    target.sure = Utils.findRequiredViewAsType(source, R.id.make_sure, "field 'sure'", Button.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", Button.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
    target.edit_num = Utils.findRequiredViewAsType(source, R.id.edit_num, "field 'edit_num'", DeleteContentEditText.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.edit_phone1 = Utils.findRequiredViewAsType(source, R.id.edit_phone1, "field 'edit_phone1'", DeleteContentEditText.class);
    target.edit_num1 = Utils.findRequiredViewAsType(source, R.id.edit_num1, "field 'edit_num1'", DeleteContentEditText.class);
    target.code_press = Utils.findRequiredViewAsType(source, R.id.code_press, "field 'code_press'", Button.class);
  }

  /**
   * target is cleared before the fields, so a second call throws IllegalStateException instead of
   * clearing again.
   */
  @Override
  public void unbind() {
    ChangeBindPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sure = null;
    target.code = null;
    target.edit_phone = null;
    target.edit_num = null;
    target.back = null;
    target.toolbarTitle = null;
    target.edit_phone1 = null;
    target.edit_num1 = null;
    target.code_press = null;
  }
}
