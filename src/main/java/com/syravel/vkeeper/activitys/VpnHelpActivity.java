/*
 * Help screen that shows a bundled HTML page in a WebView under a toolbar whose back button
 * returns to the previous screen, such as from the dial-up error dialog. The WebView is destroyed
 * when the activity is destroyed.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;

/**
 * vpn帮助页面
 */

public class VpnHelpActivity extends BaseActivity {


    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.back)
    LinearLayout ll_back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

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

        // Loaded from the app's assets, so the page needs no network.
        webView.loadUrl("file:///android_asset/help.html");
        toolbarTitle.setText("VPN帮助中心");
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released with the activity and cannot be used afterwards.
        webView.clearView();
        webView.destroy();


    }
}
