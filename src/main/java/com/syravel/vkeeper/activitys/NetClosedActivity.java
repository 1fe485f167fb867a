/*
 * Shows a static screen titled "检查网络连接" whose only action is a back button that goes back.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;

public class NetClosedActivity extends BaseActivity {

    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_close);
        // initViews must run first, because initEvents attaches the listener to the back field
        // that initViews assigns.
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // This lookup works only because setContentView has already run in onCreate.
        back = findViewById(R.id.back);
        TextView textView = findViewById(R.id.toolbarTitle);
        textView.setText("检查网络连接");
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
}
