/*
 * Binds OpenNetworkInformationActivity's form views to its fields by resource id and nulls them
 * again on unbind. Every lookup is required, so a missing id or a wrong view type throws during
 * construction, before the activity touches its fields. Field names do not always match ids, so
 * renaming either side means editing the matching line here.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.ItemView;

public class OpenNetworkInformationActivity_ViewBinding implements Unbinder {
  private OpenNetworkInformationActivity target;

  public OpenNetworkInformationActivity_ViewBinding(OpenNetworkInformationActivity target) {
    // Searching from the decor view makes every view inside the window reachable.
    this(target, target.getWindow().getDecorView());
  }

  public OpenNetworkInformationActivity_ViewBinding(OpenNetworkInformationActivity target,
      View source) {
    // Only field assignments happen here; no listeners are attached.
    this.target = target;

    // Field and id names differ here: act_name fills userName and act_card fills cardInfo, while a
    // separate card_info id fills the TextView card_info.
    target.userName = Utils.findRequiredViewAsType(source, R.id.act_name, "field 'userName'", EditText.class);
    target.cardInfo = Utils.findRequiredViewAsType(source, R.id.act_card, "field 'cardInfo'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.card_info = Utils.findRequiredViewAsType(source, R.id.card_info, "field 'card_info'", TextView.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
    target.text_card = Utils.findRequiredViewAsType(source, R.id.text_card, "field 'text_card'", TextView.class);
    target.text_des = Utils.findRequiredViewAsType(source, R.id.text_des, "field 'text_des'", TextView.class);
    target.tv_value = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tv_value'", TextView.class);
    target.school_door = Utils.findRequiredViewAsType(source, R.id.school_door, "field 'school_door'", EditText.class);
    target.school_number = Utils.findRequiredViewAsType(source, R.id.school_number, "field 'school_number'", EditText.class);
    target.commit = Utils.findRequiredViewAsType(source, R.id.commit, "field 'commit'", Button.class);
    // The three ItemView fields are found under the ids campus, dormitory and dorm_number, without
    // the itemView_ prefix their field names carry.
    target.itemView_campus = Utils.findRequiredViewAsType(source, R.id.campus, "field 'itemView_campus'", ItemView.class);
    target.itemView_dormitory = Utils.findRequiredViewAsType(source, R.id.dormitory, "field 'itemView_dormitory'", ItemView.class);
    target.itemView_dorm_number = Utils.findRequiredViewAsType(source, R.id.dorm_number, "field 'itemView_dorm_number'", ItemView.class);
    target.lin_school_number = Utils.findRequiredViewAsType(source, R.id.lin_school_number, "field 'lin_school_number'", LinearLayout.class);
    target.lin_school_door = Utils.findRequiredViewAsType(source, R.id.lin_school_door, "field 'lin_school_door'", LinearLayout.class);
    target.lin_school1 = Utils.findRequiredViewAsType(source, R.id.lin_school1, "field 'lin_school1'", LinearLayout.class);
    target.text_school = Utils.findRequiredViewAsType(source, R.id.text_school, "field 'text_school'", TextView.class);
    // line1 to line3 are fetched as plain View with no type check, so any view class in the layout
    // is accepted.
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", TextView.class);
    target.text_address = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'text_address'", TextView.class);
    target.image_go = Utils.findRequiredViewAsType(source, R.id.image_go, "field 'image_go'", ImageView.class);
    target.text_identification = Utils.findRequiredViewAsType(source, R.id.text_identification, "field 'text_identification'", TextView.class);
    target.show_password_checkbox = Utils.findRequiredViewAsType(source, R.id.show_password_checkbox, "field 'show_password_checkbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    OpenNetworkInformationActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every field below is null, so the activity must not use any of them again.
    target.userName = null;
    target.cardInfo = null;
    target.name = null;
    target.back = null;
    target.toolbarTitle = null;
    target.card_info = null;
    target.text_name = null;
    target.text_card = null;
    target.text_des = null;
    target.tv_value = null;
    target.school_door = null;
    target.school_number = null;
    target.commit = null;
    target.itemView_campus = null;
    target.itemView_dormitory = null;
    target.itemView_dorm_number = null;
    target.lin_school_number = null;
    target.lin_school_door = null;
    target.lin_school1 = null;
    target.text_school = null;
    target.line3 = null;
    target.line1 = null;
    target.line2 = null;
    target.save = null;
    target.text_address = null;
    target.image_go = null;
    target.text_identification = null;
    target.show_password_checkbox = null;
  }
}
