/*
 * Binds each @BindView field of MyInfoActivity to its view by id and clears those fields on
 * unbind. The back row is not among them, because the activity finds that view itself. The campus,
 * dormitory and dorm_number ids map to fields whose names carry an itemView_ prefix, so the field
 * names differ from the ids here.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.ItemView;

public class MyInfoActivity_ViewBinding implements Unbinder {
	private MyInfoActivity target;

	public MyInfoActivity_ViewBinding(MyInfoActivity target) {
		// Without an explicit root, the lookup uses the window's decor view, so setContentView
		// must have run before binding.
		this(target, target.getWindow().getDecorView());
	}

	public MyInfoActivity_ViewBinding(MyInfoActivity target, View source) {
		this.target = target;

		// Each lookup fails at bind time if the id is missing or the view is not an ItemView or
		// ImageView as required.
		target.image_view = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'image_view'", ImageView.class);
		target.info_school = Utils.findRequiredViewAsType(source, R.id.info_school, "field 'info_school'", ItemView.class);
		target.userName1 = Utils.findRequiredViewAsType(source, R.id.userName1, "field 'userName1'", ItemView.class);
		target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", ItemView.class);
		target.school_num = Utils.findRequiredViewAsType(source, R.id.school_num, "field 'school_num'", ItemView.class);
		target.itemView_campus = Utils.findRequiredViewAsType(source, R.id.campus, "field 'itemView_campus'", ItemView.class);
		target.itemView_dormitory = Utils.findRequiredViewAsType(source, R.id.dormitory, "field 'itemView_dormitory'", ItemView.class);
		target.itemView_dorm_number = Utils.findRequiredViewAsType(source, R.id.dorm_number, "field 'itemView_dorm_number'", ItemView.class);
		target.school_class = Utils.findRequiredViewAsType(source, R.id.school_class, "field 'school_class'", ItemView.class);
	}

	@Override
	public void unbind() {
		MyInfoActivity target = this.target;
		// Unbinding twice throws, because target is set to null on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.image_view = null;
		target.info_school = null;
		target.userName1 = null;
		target.userName = null;
		target.school_num = null;
		target.itemView_campus = null;
		target.itemView_dormitory = null;
		target.itemView_dorm_number = null;
		target.school_class = null;
	}
}
