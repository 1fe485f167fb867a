package com.syravel.vkeeper.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.BottomBarView;
import com.syravel.vkeeper.views.CircleImageView;
import com.syravel.vkeeper.views.ItemView;

public class SetFragment_ViewBinding implements Unbinder {
  private SetFragment target;

  @UiThread
  public SetFragment_ViewBinding(SetFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or of another type, so fragment_set must contain all
    // five views.
    target.image_view = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'image_view'", CircleImageView.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", ItemView.class);
    target.textLogin = Utils.findRequiredViewAsType(source, R.id.text_login, "field 'textLogin'", TextView.class);
    target.my_message = Utils.findRequiredViewAsType(source, R.id.my_message, "field 'my_message'", ItemView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", BottomBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetFragment target = this.target;
    // A second unbind() throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_view = null;
    target.setting = null;
    target.textLogin = null;
    target.my_message = null;
    target.message = null;
  }
}
