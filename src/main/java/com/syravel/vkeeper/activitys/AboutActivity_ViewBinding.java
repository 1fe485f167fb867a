/*
 * Connects AboutActivity's annotated view fields to views found by id under a root view. The
 * constructor assigns each of the six fields, and unbind nulls all of them and may run only once.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the root. The layout must already be set with
    // setContentView, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view, or one of another class, fails the binding with
    // an exception that names the field.
    target.update = Utils.findRequiredViewAsType(source, R.id.update, "field 'update'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'title'", TextView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.appName, "field 'appName'", TextView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.ll_checkEm = Utils.findRequiredViewAsType(source, R.id.ll_checkEm, "field 'll_checkEm'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second call throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.update = null;
    target.back = null;
    target.title = null;
    target.appName = null;
    target.tv_version = null;
    target.ll_checkEm = null;
  }
}
