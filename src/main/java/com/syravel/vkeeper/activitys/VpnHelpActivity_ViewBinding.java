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

/**
 * ButterKnife finds this class by name. VpnHelpActivity shows the layout of HelpPaperActivity, so
 * its views are bound to that layout's ids.
 */
public class VpnHelpActivity_ViewBinding implements Unbinder {
  private VpnHelpActivity target;

  @UiThread
  public VpnHelpActivity_ViewBinding(VpnHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VpnHelpActivity_ViewBinding(VpnHelpActivity target, View source) {
    this.target = target;

    // The field webView is bound to the id helpWeb.
    target.webView = Utils.findRequiredViewAsType(source, R.id.helpWeb, "field 'webView'", WebView.class);
    // The field ll_back is bound to the id back.
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.back, "field 'll_back'", LinearLayout.class);
    // The field toolbarTitle is bound to the id toolbarTitle.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VpnHelpActivity target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.ll_back = null;
    target.toolbarTitle = null;
  }
}
