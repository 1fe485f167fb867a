/*
 * Shows a web page in an embedded WebView with JavaScript on, loading the intent's "url" extra
 * once the title handling is set up. The title is fixed when the page came from a push message or
 * the discover list. Otherwise it follows the page's own title as each page loads. Back, from
 * either the toolbar button or the device key, steps through page history before leaving.
 * onDestroy releases the WebView.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;

/**
 * 网页：extras "url"，"code"（1 = 推送消息的链接）与 "type"（"lost" = 发现列表的条目）
 */
public class WebViewActivity extends BaseActivity {

    private LinearLayout back;
    private TextView toolbarTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        back = findViewById(R.id.back);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // code 1 takes precedence over type "lost" when both are present. An absent code reads as
        // the default 0.
        if (getIntent().getIntExtra("code", 0) == 1) {
            toolbarTitle.setText("消息");
        } else if ("lost".equals(getIntent().getStringExtra("type"))) {
            toolbarTitle.setText("发现");
        } else {
            // Other pages are titled by the page itself.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    toolbarTitle.setText(title);
                }
            });
        }
        // The chrome client is installed before loadUrl, so the first page's title reaches the
        // toolbar.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
