/*
 * Shows the service agreement from a bundled HTML asset in a WebView with a matching toolbar
 * title. The back row returns through onBackPressed. The WebView is destroyed in onDestroy before
 * the activity's own teardown.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;

public class HelpPaperActivity extends BaseActivity implements View.OnClickListener{
    LinearLayout back;
    TextView toolbar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_paper);
        ButterKnife.bind(this);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        webView.loadUrl("file:///android_asset/"+"WeNetServiceAgreement.html");
        toolbar.setText("WeNet服务协议");
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView first, then calls super.onDestroy.
        webView.destroy();
        webView.removeAllViews();
        super.onDestroy();
    }
}
