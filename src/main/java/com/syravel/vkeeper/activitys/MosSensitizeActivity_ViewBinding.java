/*
 * Binds each @BindView field of MosSensitizeActivity to its view by id and clears those fields
 * again on unbind. findRequiredView and findRequiredViewAsType fail at bind time if an id is
 * missing from the layout, so a renamed id surfaces there rather than as a later null.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.DeleteContentEditText;

public class MosSensitizeActivity_ViewBinding implements Unbinder {
	private MosSensitizeActivity target;

	public MosSensitizeActivity_ViewBinding(MosSensitizeActivity target) {
		// With no root given, views are searched in the activity window's decor view, so the
		// content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	public MosSensitizeActivity_ViewBinding(MosSensitizeActivity target, View source) {
		this.target = target;

		target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
		target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
		target.edit_num = Utils.findRequiredViewAsType(source, R.id.edit_num, "field 'edit_num'", DeleteContentEditText.class);
		target.make_sure = Utils.findRequiredViewAsType(source, R.id.make_sure, "field 'make_sure'", Button.class);
		target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
		target.text_user_name = Utils.findRequiredViewAsType(source, R.id.lin_user_name, "field 'text_user_name'", LinearLayout.class);
		target.text_user_name1 = Utils.findRequiredViewAsType(source, R.id.text_user_name1, "field 'text_user_name1'", TextView.class);
		// line1 is bound as a plain View, so no type check applies to it.
		target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
	}

	@Override
	public void unbind() {
		MosSensitizeActivity target = this.target;
		// A second unbind throws, because target is nulled on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.back = null;
		target.toolbarTitle = null;
		target.edit_num = null;
		target.make_sure = null;
		target.account = null;
		target.text_user_name = null;
		target.text_user_name1 = null;
		target.line1 = null;
	}
}
