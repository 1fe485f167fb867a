/*
 * Assigns CardInfoActivity's view fields from the layout by id, and clears them again on unbind.
 * The one-argument constructor searches the activity window's decor view; the two-argument one
 * searches any given root. Every lookup is required, so a missing id or a view of another class
 * fails at bind time, with the field name in the message, instead of leaving a null field.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

public class CardInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private CardInfoActivity target;

  public CardInfoActivity_ViewBinding(CardInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CardInfoActivity_ViewBinding(CardInfoActivity target, View source) {
    this.target = target;

    target.commit = Utils.findRequiredViewAsType(source, R.id.commit, "field 'commit'", Button.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.act_name, "field 'userName'", EditText.class);
    target.cardInfo = Utils.findRequiredViewAsType(source, R.id.act_card, "field 'cardInfo'", EditText.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'text'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", LinearLayout.class);
    target.loginActivity = Utils.findRequiredViewAsType(source, R.id.loginActivity, "field 'loginActivity'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.card_info = Utils.findRequiredViewAsType(source, R.id.card_info, "field 'card_info'", TextView.class);
    // line1 and line2 are declared as plain View, so they are looked up without a type check.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
    target.text_card = Utils.findRequiredViewAsType(source, R.id.text_card, "field 'text_card'", TextView.class);
  }

  /**
   * The stored target is cleared first, so a second call throws IllegalStateException. After one
   * call, all fourteen view fields of the activity are null.
   */
  @Override
  public void unbind() {
    CardInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commit = null;
    target.userName = null;
    target.cardInfo = null;
    target.text = null;
    target.card = null;
    target.name = null;
    target.loginActivity = null;
    target.back = null;
    target.toolbarTitle = null;
    target.card_info = null;
    target.line1 = null;
    target.line2 = null;
    target.text_name = null;
    target.text_card = null;
  }
}
