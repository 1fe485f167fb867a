/*
 * Shows the app's about screen, with the version name, title, app name and logo, plus a row that
 * checks for updates. Tapping update first probes the network through NetUtils and only then asks
 * UpdateInfoPresenter for update info. The presenter reports back through the BaseUiView callbacks
 * below, and a "no_update" string event on EventBus produces a toast. EventBus registration and
 * the presenter's onCreate happen in onCreate and are undone in onDestroy, so each pair must stay
 * together.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.presenter.update.UpdateInfoPresenter;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.ValidateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutActivity extends BaseActivity implements View.OnClickListener, BaseUiView {


    @BindView(R.id.update)
    LinearLayout update;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toolbarTitle)
    TextView title;
    @BindView(R.id.appName)
    TextView appName;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.ll_checkEm)
    LinearLayout ll_checkEm;

    /**
     * Built during field initialization with this activity passed twice, so it exists before
     * onCreate runs. Its onCreate and onDestroy are driven from the matching lifecycle methods of
     * this activity.
     */
    private UpdateInfoPresenter updateInfoPresenter = new UpdateInfoPresenter(this,this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        // Must be registered before any update check can start so that a "no_update" event reaches
        // eventMessage. onDestroy undoes it.
        EventBus.getDefault().register(this);
        updateInfoPresenter.onCreate();
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // The label is a fixed prefix followed by whatever version name ValidateUtils reads for
        // this activity's context.
        tv_version.setText("当前版本："+ ValidateUtils.getInstance().getVersionName(AboutActivity.this));
        title.setText(R.string.about);
        appName.setText(R.string.weNet);
        ll_checkEm.setBackground(getResources().getDrawable(R.drawable.logo));


    }

    @Override
    protected void initEvents() {
        update.setOnClickListener(this);
        back.setOnClickListener(this);
        ll_checkEm.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.update:
                // Nothing happens for this tap when ValidateUtils.isClickAllowed returns false.
                if (ValidateUtils.getInstance().isClickAllowed()) {
                 // NetUtils reports reachability by calling compareTo with a Boolean. On true the
                 // screen shows a toast and requests update info. On false it shows a different
                 // toast and makes no request.
                 NetUtils.getInstance().isNetWorkAvailableOfGet("https://api.vendor.example", new Comparable<Boolean>() {
                        @Override
                        public int compareTo(Boolean o) {
                            if (o){
                                showShortToast("正在检查请稍后");
                                updateInfoPresenter.getUpdateInfo();
                            }else {
                                showShortToast("当前网络不通请检查网络");
                            }
                            return 0;
                        }
                    });
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ll_checkEm:
                // Tapping the logo row only writes the value "check" into local storage through
                // SPUtils.
                SPUtils.getInstance().setLocalString("check", "check", "check");
                break;
        }
    }

    /**
     * Receives every String posted on the default EventBus. Only "no_update" triggers a toast, and
     * any other string is ignored.
     */
    @Subscribe
    public void eventMessage(String msg){
        switch (msg){
            case "no_update":
                showShortToast("已经是最新版本");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        updateInfoPresenter.onDestroy();
    }

    /**
     * The loading, error, empty and toast callbacks are empty, so presenter calls to them have no
     * visible effect here.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showSuccess() {
        // Reads three values saved under the "update" name. If any of them is null, the method
        // returns without doing anything more.
        String description = SPUtils.getInstance().getLocalString("description", "update");
        String type = SPUtils.getInstance().getLocalString("type1", "update");
        String download_url = SPUtils.getInstance().getLocalString("download_url", "update");
        if (description==null||type==null||download_url==null){
            return;
        }
        Config.DOWN_APK.intValue();
    }
}
