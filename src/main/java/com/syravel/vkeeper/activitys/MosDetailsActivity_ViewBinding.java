/*
 * Links each @BindView field of MosDetailsActivity to the view with its resource id, and clears
 * those fields again on unbind. The one-argument constructor uses the activity's window decor view
 * as the search root and passes it to the two-argument constructor, which does the lookups. Some
 * ids differ from the field names: edit_phone fills phone, order_title fills title, and
 * phone_money fills phonePanel.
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

public class MosDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null. That null is how a second unbind is
   * detected.
   */
  private MosDetailsActivity target;

  public MosDetailsActivity_ViewBinding(MosDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MosDetailsActivity_ViewBinding(MosDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is missing
    // or the view is not of the given class. So a layout that lacks any of these ids fails at bind
    // time.
    target.pay_order = Utils.findRequiredViewAsType(source, R.id.pay_order, "field 'pay_order'", Button.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'phone'", DeleteContentEditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.order_title, "field 'title'", TextView.class);
    target.order_price = Utils.findRequiredViewAsType(source, R.id.order_price, "field 'order_price'", TextView.class);
    target.order_price1 = Utils.findRequiredViewAsType(source, R.id.order_price1, "field 'order_price1'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.order_image = Utils.findRequiredViewAsType(source, R.id.order_image, "field 'order_image'", ImageView.class);
    target.phonePanel = Utils.findRequiredViewAsType(source, R.id.phone_money, "field 'phonePanel'", RelativeLayout.class);
    target.school_name = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'school_name'", TextView.class);
    target.call_phone = Utils.findRequiredViewAsType(source, R.id.call_phone, "field 'call_phone'", TextView.class);
    target.num_code = Utils.findRequiredViewAsType(source, R.id.num_code, "field 'num_code'", DeleteContentEditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", Button.class);
    target.code_num = Utils.findRequiredViewAsType(source, R.id.code_num, "field 'code_num'", TextView.class);
    target.tishi = Utils.findRequiredViewAsType(source, R.id.tishi, "field 'tishi'", TextView.class);
  }

  @Override
  public void unbind() {
    MosDetailsActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a repeat call is rejected by the check
    // above.
    this.target = null;

    // Every bound view field is nulled, so the activity no longer holds references to its views
    // after unbind.
    target.pay_order = null;
    target.back = null;
    target.phone = null;
    target.title = null;
    target.order_price = null;
    target.order_price1 = null;
    target.toolbarTitle = null;
    target.order_image = null;
    target.phonePanel = null;
    target.school_name = null;
    target.call_phone = null;
    target.num_code = null;
    target.code = null;
    target.code_num = null;
    target.tishi = null;
  }
}
