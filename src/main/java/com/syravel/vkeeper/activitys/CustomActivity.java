/*
 * Shows a contact name and image. It uses values cached by SPUtils in the "custom" store when they
 * were saved for the current user's Config.OU value; otherwise it asks CustomInfoPresenter to
 * fetch them, and the presenter's showSuccess callback rereads the cache and displays them.
 * Tapping weixin launches an external app by explicit component, and a long press on the name
 * copies the name to the clipboard.
 */
package com.syravel.vkeeper.activitys;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.others.cache.MyBitmapUtils;
import com.syravel.vkeeper.presenter.custom.CustomInfoPresenter;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;

public class CustomActivity extends BaseActivity implements View.OnClickListener, BaseUiView {
    private LinearLayout back;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.er_wei)
    ImageView er_wei;
    @BindView(R.id.weixin)
    TextView weixin;

    /**
     * The presenter is built during field initialization with this activity passed as both
     * arguments, so it exists before onCreate; its own onCreate runs only after the views are
     * bound.
     */
    private CustomInfoPresenter customInfoPresenter = new CustomInfoPresenter(this, this);
    /**
     * These fields mirror the "image" and "name" entries of the "custom" store and are read again
     * in showSuccess.
     */
    private String image, cachedName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        ButterKnife.bind(this);
        customInfoPresenter.onCreate();
        initViews();
        initEvents();
        UmengEventUtils.getInstance().SetUmeng(this, "customer_service");
    }

    @Override
    protected void initViews() {
        back = findViewById(R.id.back);
        ((TextView) findViewById(R.id.toolbarTitle)).setText("联系客服");
        // The cache counts only if it was saved for the same OU as the logged-in user.
        String ou = SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);
        String cachedOu = SPUtils.getInstance().getLocalString("ou", "custom");
        image = SPUtils.getInstance().getLocalString("image", "custom");
        cachedName = SPUtils.getInstance().getLocalString("name", "custom");
        // For example, a cached ou of "A" with a user ou of "B" triggers a fresh fetch, as does
        // any missing cached value or a null user ou.
        if (cachedOu != null&&image != null&&cachedName != null) {
            if (cachedOu.equals(ou)) {
                show();
            } else {
                customInfoPresenter.getCustomInfo();
            }
        } else {
            customInfoPresenter.getCustomInfo();
        }
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWechatApi();
            }
        });
        name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // setText places plain text on the clipboard and replaces whatever was there.
                cm.setText(name.getText());

                showShortToast("复制成功请前往微信粘贴搜索关注");
                // Returning false reports the long press as not handled.
                return false;
            }
        });
    }

    private void show() {
        // The display step is posted through handler instead of running inline, and onDestroy
        // removes pending posts, so a display queued just before the activity closes is dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                name.setText(cachedName);
                MyBitmapUtils.getInstace().display(er_wei, image,R.drawable.wenet,R.drawable.nopic);
            }
        });
    }

    private void getWechatApi() {
        try {
            showShortToast("正在打开微信请稍后");
            // An explicit ComponentName targets one app's launcher activity, and
            // FLAG_ACTIVITY_NEW_TASK opens it in its own task. If that app is not installed,
            // startActivity throws ActivityNotFoundException and the catch shows a second toast
            // after the "opening" one.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    @Override
    protected void initEvents() {
        // back comes from findViewById in initViews, so initViews must run before this call or
        // back is still null.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back id is handled here; weixin and name get their own listeners in initViews.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * The loading, empty and error callbacks do nothing, so a failed fetch leaves the screen as
     * initViews set it.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showSuccess() {
        // This rereads the cache instead of taking data from the presenter, so the entries must
        // already be stored when this is called; if either is still missing, nothing is shown.
        image = SPUtils.getInstance().getLocalString("image", "custom");
        cachedName = SPUtils.getInstance().getLocalString("name", "custom");
        if(image != null&&cachedName != null)
        show();
    }

    @Override
    public void showError() {

    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every queued callback and message stops a pending show() from touching the
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
        customInfoPresenter.onDestroy();
    }
}
