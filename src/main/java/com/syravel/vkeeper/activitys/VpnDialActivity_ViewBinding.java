/*
 * Copies the eight views of the VPN dial-up screen into fields of VpnDialActivity and nulls them
 * on unbind. The one-argument constructor searches the window decor view; the two-argument
 * constructor takes any root. Each lookup throws if the id is missing or the view is of another
 * type, so the layout must contain all eight ids.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

public class VpnDialActivity_ViewBinding implements Unbinder {
  private VpnDialActivity target;

  public VpnDialActivity_ViewBinding(VpnDialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VpnDialActivity_ViewBinding(VpnDialActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    // The toolbarTitle id is stored in the field named title; the two names differ.
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'title'", TextView.class);
    target.actUser = Utils.findRequiredViewAsType(source, R.id.act_user, "field 'actUser'", EditText.class);
    target.actPassword = Utils.findRequiredViewAsType(source, R.id.act_password, "field 'actPassword'", EditText.class);
    target.actLogin = Utils.findRequiredViewAsType(source, R.id.act_login, "field 'actLogin'", Button.class);
    // The cmcc_button and ctcc_button ids feed the radio fields that select the operator.
    target.cmcc_radio_button = Utils.findRequiredViewAsType(source, R.id.cmcc_button, "field 'cmcc_radio_button'", RadioButton.class);
    target.ctcc_radio_button = Utils.findRequiredViewAsType(source, R.id.ctcc_button, "field 'ctcc_radio_button'", RadioButton.class);
    target.show_password_checkbox = Utils.findRequiredViewAsType(source, R.id.show_password_checkbox, "field 'show_password_checkbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    VpnDialActivity target = this.target;
    // unbind works only once; a repeat call throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.actUser = null;
    target.actPassword = null;
    target.actLogin = null;
    target.cmcc_radio_button = null;
    target.ctcc_radio_button = null;
    target.show_password_checkbox = null;
  }
}
