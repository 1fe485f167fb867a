/*
 * Binds eight views of the bind-phone layout into BindPhoneActivity fields and clears them in
 * unbind. The constructor stores the activity and fills each field from the source view. unbind
 * nulls the same eight fields and refuses a second call.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.DeleteContentEditText;

/**
 * Field names differ from ids: sure←make_sure, phone←edit_phone.
 */
public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // The decor view is the search root, so BindPhoneActivity must call setContentView before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    this.target = target;

    // The message text names the field rather than the id, so a failed lookup reports 'sure' even
    // though the id searched is make_sure.
    target.sure = Utils.findRequiredViewAsType(source, R.id.make_sure, "field 'sure'", Button.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", Button.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'phone'", DeleteContentEditText.class);
    target.edit_num = Utils.findRequiredViewAsType(source, R.id.edit_num, "field 'edit_num'", DeleteContentEditText.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageView'", ImageView.class);
    // Every lookup is required, so a missing id or wrong view class throws during construction.
    target.activity_back_phone_money = Utils.findRequiredViewAsType(source, R.id.activity_back_phone_money, "field 'activity_back_phone_money'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw the guard's IllegalStateException.
    this.target = null;

    target.sure = null;
    target.code = null;
    target.phone = null;
    target.edit_num = null;
    target.back = null;
    target.toolbarTitle = null;
    target.imageView = null;
    target.activity_back_phone_money = null;
  }
}
