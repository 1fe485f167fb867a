/*
 * Shows a bundled HTML page from the app's assets in a WebView under the title 业务办理. The back row
 * leaves the screen through onBackPressed. onDestroy destroys the WebView before the activity's
 * own teardown runs.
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

public class GoWechatActivity extends BaseActivity implements View.OnClickListener{
    LinearLayout back;
    TextView toolbar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_wechat);
        ButterKnife.bind(this);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        webView.loadUrl("file:///android_asset/"+"go_wechat.html");
        toolbar.setText("业务办理");
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // back is the only view given this listener, so every click means go back.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        webView.removeAllViews();
        super.onDestroy();
    }
}
