/*
 * Copies the six views of the account-management screen into fields of UpdatePwdAndPhoneActivity
 * and nulls them on unbind. The one-argument constructor searches the window decor view. The
 * two-argument constructor accepts any root and throws if a required id is missing or of the wrong
 * type.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.ItemView;

public class UpdatePwdAndPhoneActivity_ViewBinding implements Unbinder {
  private UpdatePwdAndPhoneActivity target;

  public UpdatePwdAndPhoneActivity_ViewBinding(UpdatePwdAndPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdatePwdAndPhoneActivity_ViewBinding(UpdatePwdAndPhoneActivity target, View source) {
    this.target = target;

    target.bind_phone = Utils.findRequiredViewAsType(source, R.id.bind_phone, "field 'bind_phone'", ItemView.class);
    // The layout id is update_Pwd while the field is update_pwd; the id must match the layout
    // exactly.
    target.update_pwd = Utils.findRequiredViewAsType(source, R.id.update_Pwd, "field 'update_pwd'", ItemView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.destory_account = Utils.findRequiredViewAsType(source, R.id.destory_account, "field 'destory_account'", ItemView.class);
    target.weixin_account = Utils.findRequiredViewAsType(source, R.id.weixin_account, "field 'weixin_account'", ItemView.class);
  }

  @Override
  public void unbind() {
    UpdatePwdAndPhoneActivity target = this.target;
    // unbind is one-shot: the second call throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bind_phone = null;
    target.update_pwd = null;
    target.back = null;
    target.toolbarTitle = null;
    target.destory_account = null;
    target.weixin_account = null;
  }
}
