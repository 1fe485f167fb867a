/*
 * Binds the order list layout's views into OrderListFragment's fields and clears them again. The
 * constructor looks up each required view by id in the source view and casts it to the field's
 * type; unbind() nulls the same fields and drops the target.
 */
package com.syravel.vkeeper.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.syravel.vkeeper.R;

public class OrderListFragment_ViewBinding implements Unbinder {
  private OrderListFragment target;

  /**
   * A missing id or a wrong view type makes the lookup throw, so the fragment never receives a
   * half-bound layout.
   */
  public OrderListFragment_ViewBinding(OrderListFragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.pull_to_refresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pull_to_refresh'", PullToRefreshLayout.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", LinearLayout.class);
    target.error_refresh = Utils.findRequiredViewAsType(source, R.id.error_refresh, "field 'error_refresh'", ImageView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", ImageView.class);
  }

  @Override
  public void unbind() {
    OrderListFragment target = this.target;
    // Calling unbind() twice on one binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.pull_to_refresh = null;
    target.error = null;
    target.error_refresh = null;
    target.empty = null;
    target.refresh = null;
  }
}
