/*
 * Runs the help centre, which swaps HelpWebFragment instances in mHelp_frame. initEvents always
 * loads a fresh fragment first. When the EXTRA_HELP_CODE extra is present, it then immediately
 * replaces that fragment with one for that code. The search button and the fragment's
 * helpWebListener callback both go through replaceFragment. Back navigation reads the static
 * HelpWebFragment.currentUI to decide between finishing the screen and reloading the list.
 */
package com.syravel.vkeeper.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.fragments.HelpWebFragment;
import com.syravel.vkeeper.utils.UmengEventUtils;

public class HelpActivity extends BaseActivity implements HelpWebFragment.HelpListener {
    LinearLayout back;
    EditText helpEditText;
    TextView search;
    TextView title;
    TextView save;
    private HelpWebFragment listFragment;
    TextView call_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("into onCreate");
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        // initViews is empty, so only initEvents is called.
        initEvents();
        UmengEventUtils.getInstance().SetUmeng(this,"help");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {
        save.setEnabled(false);
        title.setText(R.string.helpCenter);
        String helpCode = null;
        // A failure while reading the extra is logged and helpCode stays null, which takes the
        // first branch.
        try {
        helpCode = getIntent().getStringExtra("EXTRA_HELP_CODE");
        }catch (Exception e){
            logger.debug(e.toString());
        }
        // Both branches call initFragment. Only a non-empty code also calls replaceFragment.
        if (helpCode == null || helpCode.isEmpty()) {
            initFragment();
        }else if(!helpCode.isEmpty()){
            initFragment();
            replaceFragment(helpCode);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpActivity.this.onBackPressed();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFragment();
                // The search text, even an empty one, is passed straight through as the help code.
                replaceFragment(helpEditText.getText().toString());
            }
        });
        call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this,WebViewActivity.class);
                // Opens WebViewActivity on a page bundled in the assets, with a right-slide
                // transition.
                intent.putExtra("url", "file:///android_asset/wenet/index.html");
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_right);
            }
        });

    }

    private void initFragment() {
        // Each call creates a new fragment with no code. listFragment keeps the latest one so
        // replaceFragment can hide it.
        listFragment = HelpWebFragment.newInstance(null,null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mHelp_frame, listFragment).commit();
    }

    private void replaceFragment(String helpCode){
        // Writes the code into the search box so the box matches the page being shown.
        helpEditText.setText(helpCode);
        getSupportFragmentManager().beginTransaction()
                .hide(listFragment)
                .replace(R.id.mHelp_frame,HelpWebFragment.newInstance(helpCode,null))
                .commit();
    }

    @Override
    public void helpWebListener(String helpCode) {
        replaceFragment(helpCode);
    }

    @Override
    public void onBackPressed() {
        // "WEB_UI" goes back to a fresh list instead of leaving. "LIST_UI" finishes with a
        // slide-out animation. Any other value does nothing.
        switch (HelpWebFragment.currentUI) {
            case "LIST_UI":
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case "WEB_UI":
                initFragment();
                break;
        }
    }
}
