/*
 * Butter Knife binding for MainAdapter.ViewHolder: the constructor finds item_text and image_view
 * inside the row view and assigns them to the holder's fields, and unbind sets them back to null.
 * unbind clears target first, so a second call throws IllegalStateException.
 */
package com.syravel.vkeeper.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

public class MainAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainAdapter.ViewHolder target;

  public MainAdapter$ViewHolder_ViewBinding(MainAdapter.ViewHolder target, View source) {
    this.target = target;

    // The required lookup throws if the id is absent or the view is not of the requested type.
    target.item_text = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'item_text'", TextView.class);
    target.image_view = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'image_view'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_text = null;
    target.image_view = null;
  }
}
