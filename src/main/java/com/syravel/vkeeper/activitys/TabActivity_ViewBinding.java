/*
 * Fills TabActivity's two @BindView fields from a view hierarchy and sets them back to null on
 * unbind.
 */
package com.syravel.vkeeper.activitys;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

public class TabActivity_ViewBinding implements Unbinder {
  private TabActivity target;

  /**
   * Uses the window's decor view as the root, so lookups search the whole activity layout.
   */
  public TabActivity_ViewBinding(TabActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TabActivity_ViewBinding(TabActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.pager_parent = Utils.findRequiredViewAsType(source, R.id.pager_parent, "field 'pager_parent'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    TabActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager_parent = null;
    target.tabLayout = null;
  }
}
