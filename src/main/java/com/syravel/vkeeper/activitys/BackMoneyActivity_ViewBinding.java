/*
 * Connects BackMoneyActivity's nine annotated view fields to views found by id under a root view,
 * and releases them again in unbind. The fields include the pull-to-refresh layout, the list and
 * the error and empty panels.
 */
package com.syravel.vkeeper.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.syravel.vkeeper.R;

public class BackMoneyActivity_ViewBinding implements Unbinder {
  private BackMoneyActivity target;

  public BackMoneyActivity_ViewBinding(BackMoneyActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public BackMoneyActivity_ViewBinding(BackMoneyActivity target, View source) {
    this.target = target;

    // Each lookup is required: a view that is absent, or not of the named class, fails the whole
    // binding with an exception naming the field.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.pull_to_refresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pull_to_refresh'", PullToRefreshLayout.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", LinearLayout.class);
    target.error_refresh = Utils.findRequiredViewAsType(source, R.id.error_refresh, "field 'error_refresh'", ImageView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", ImageView.class);
    target.user_phone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'user_phone'", TextView.class);
  }

  @Override
  public void unbind() {
    BackMoneyActivity target = this.target;
    // Calling unbind twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field means the activity no longer holds the views after unbind.
    target.back = null;
    target.toolbarTitle = null;
    target.recycler = null;
    target.pull_to_refresh = null;
    target.error = null;
    target.error_refresh = null;
    target.empty = null;
    target.refresh = null;
    target.user_phone = null;
  }
}
