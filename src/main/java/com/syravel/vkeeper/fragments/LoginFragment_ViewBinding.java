/*
 * Binds the login screen's views into fields of LoginFragment and later releases them. The
 * constructor finds each required view in the given source by id and stores it, cast to the
 * field's type. unbind() sets those same fields back to null and forgets the target, so a binding
 * can be released only once.
 */
package com.syravel.vkeeper.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.CircleImageView;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Every lookup is required, so a layout that lacks one of these ids, or holds a view of another
   * type there, fails here instead of leaving a null field behind.
   */
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.netClosed = Utils.findRequiredViewAsType(source, R.id.netClosed_fra, "field 'netClosed'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", TextView.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", TextView.class);
    target.connection = Utils.findRequiredViewAsType(source, R.id.connection, "field 'connection'", CircleImageView.class);
    target.img_disconnection = Utils.findRequiredViewAsType(source, R.id.img_disconnection, "field 'img_disconnection'", CircleImageView.class);
    target.cmcc_radio_button = Utils.findRequiredViewAsType(source, R.id.cmcc_button, "field 'cmcc_radio_button'", RadioButton.class);
    target.ctcc_radio_button = Utils.findRequiredViewAsType(source, R.id.ctcc_button, "field 'ctcc_radio_button'", RadioButton.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind() on the same binding throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.netClosed = null;
    target.recyclerView = null;
    target.login = null;
    target.register = null;
    target.connection = null;
    target.img_disconnection = null;
    target.cmcc_radio_button = null;
    target.ctcc_radio_button = null;
    target.timer = null;
  }
}
