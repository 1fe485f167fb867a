/*
 * Binds HelpPaperActivity's back row, toolbar title and WebView by id, and nulls them on unbind. A
 * missing or wrongly typed view makes findRequiredViewAsType throw.
 */
package com.syravel.vkeeper.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;

public class HelpPaperActivity_ViewBinding implements Unbinder {
  private HelpPaperActivity target;

  @UiThread
  public HelpPaperActivity_ViewBinding(HelpPaperActivity target) {
    // Searches the decor view, so binding has to follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpPaperActivity_ViewBinding(HelpPaperActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbar'", TextView.class);
    // The WebView is bound to id helpWeb and the title to toolbarTitle.
    target.webView = Utils.findRequiredViewAsType(source, R.id.helpWeb, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpPaperActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.toolbar = null;
    target.webView = null;
  }
}
