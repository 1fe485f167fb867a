/*
 * Finds each of CurrentPackageActivity's annotated view fields by id under a root view and assigns
 * it; unbind later sets those fields back to null. ButterKnife.bind in the activity creates this
 * binding, so it must run after setContentView, because every lookup is required and throws if the
 * id is missing or the view has another type.
 */
package com.syravel.vkeeper.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

import pl.droidsonroids.gif.GifImageView;

public class CurrentPackageActivity_ViewBinding implements Unbinder {
    private CurrentPackageActivity target;

    public CurrentPackageActivity_ViewBinding(CurrentPackageActivity target) {
        // When no root is given, the search starts at the window's decor view, which contains the
        // whole content set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public CurrentPackageActivity_ViewBinding(CurrentPackageActivity target, View source) {
        this.target = target;

        // The quoted field name only labels the exception thrown when the id is missing or the
        // view is not of the given class.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.recycler1 = Utils.findRequiredViewAsType(source, R.id.recycler1, "field 'recycler1'", RecyclerView.class);
        target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", LinearLayout.class);
        target.error_refresh = Utils.findRequiredViewAsType(source, R.id.error_refresh, "field 'error_refresh'", ImageView.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", ImageView.class);
        target.gif_image_view = Utils.findRequiredViewAsType(source, R.id.gif_image_view, "field 'gif_image_view'", GifImageView.class);
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so a second unbind finds it null and throws
        // IllegalStateException.
        CurrentPackageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null, code that runs after unbind must not touch the activity's view
        // fields.
        target.back = null;
        target.toolbarTitle = null;
        target.recycler = null;
        target.recycler1 = null;
        target.error = null;
        target.error_refresh = null;
        target.empty = null;
        target.refresh = null;
        target.gif_image_view = null;
    }
}
