/*
 * Shows one message. initViews fills the title, time and content from the launching intent's
 * extras, and initEvents makes the toolbar's back bar act like the back key. A missing extra comes
 * back null from getStringExtra and leaves that text view empty.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;

/**
 * 消息详情：extras "message"（内容）与 "time"（已格式化的时间）
 */
public class MessageDetailsActivity extends BaseActivity {

    /**
     * Kept as a field because initEvents needs it after initViews. The other views are local to
     * initViews.
     */
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        back = findViewById(R.id.back);
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        TextView message_time = findViewById(R.id.message_time);
        TextView message_content = findViewById(R.id.message_content);
        toolbarTitle.setText("消息详情");
        message_time.setText(getIntent().getStringExtra("time"));
        message_content.setText(getIntent().getStringExtra("message"));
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
