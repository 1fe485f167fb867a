/*
 * Shows the signed-in user's authentication log as a paged list inside a pull-to-refresh layout.
 * onCreate binds the views, registers with EventBus, then initViews reads the user id, sets up the
 * RecyclerView and adapter and asks the presenter for the first page. Results come back through
 * the ILogView methods. getLogList's method argument decides whether rows replace the list (0 for
 * the first load, 1 for refresh) or are appended (2 for load-more). The page field is shared by
 * the refresh, load-more and retry handlers. onDestroy posts "cancel", destroys the presenter and
 * unregisters from EventBus.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.LogRecyclerAdapter;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.LogInfo;
import com.syravel.vkeeper.presenter.log.ILogView;
import com.syravel.vkeeper.presenter.log.LogPresenter;
import com.syravel.vkeeper.utils.SPUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 认证日志
 */
public class LogActivity extends BaseActivity implements ILogView {

    /**
     * View fields filled by LogActivity_ViewBinding during ButterKnife.bind. They are null before
     * onCreate binds them and after unbind.
     */
    LinearLayout back;
    TextView toolbarTitle;
    RecyclerView recycler;
    PullToRefreshLayout pull_to_refresh;
    LinearLayout error;
    ImageView error_refresh;
    LinearLayout empty;
    ImageView refresh;
    /**
     * Page index for load-more. Pull-to-refresh and the retry and refresh taps reset it to 0, and
     * each load-more raises it by one before the request is sent.
     */
    private Integer page = 0;
    /**
     * Created with the activity as its view. onDestroy destroys it and sets it to null.
     */
    private LogPresenter logPresenter = new LogPresenter(this);
    private LogRecyclerAdapter logsRecyclerAdapter;
    /**
     * Read once in initViews and sent with every list request.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Must run before initViews and initEvents, because both read the bound view fields.
        ButterKnife.bind(this);
        // Registration needs a @Subscribe method, here eventMessage. It is undone as the last step
        // of onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        initEvents();

    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void initViews() {
        toolbarTitle.setText("认证日志");
        userId = SPUtils.getInstance().getLocalString(Config.UID, Config.USER_INFO);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is created only once and kept across repeated initViews calls.
        if (logsRecyclerAdapter == null) {
            logsRecyclerAdapter = new LogRecyclerAdapter(this);
        }
        recycler.setAdapter(logsRecyclerAdapter);
        if (logPresenter != null) {

            // First argument 0 marks the initial load, which getLogList answers with setData. Page
            // 0 is passed literally and the page field is left as it is.
            logPresenter.getLogList(0, userId, 0);

            pull_to_refresh.setRefreshListener(new BaseRefreshListener() {
                @Override
                public void refresh() {
                    //刷新
                    page = 0;
                    logPresenter.getLogList(1, userId, page);
                }

                @Override
                public void loadMore() {
                    // Raised before the request, so after a refresh (page 0) the first load-more
                    // asks for page 1 and the second asks for page 2.
                    page++;
                    logPresenter.getLogList(2, userId, page);
                }
            });

            // The error view's retry and the empty view's refresh do the same thing: reset page
            // and repeat the initial load.
            error_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 0;
                    logPresenter.getLogList(0, userId, 0);
                }
            });

            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 0;
                    logPresenter.getLogList(0, userId, 0);
                }
            });
        }
    }


    @Override
    public void showLoading() {

        // Hides the error and empty overlays so that only the loading view shows.
        error.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        // 1: loading view
        pull_to_refresh.showView(1);
    }

    @Override
    public void hideLoading() {

        // 0: content view
        pull_to_refresh.showView(0);

    }

    @Override
    public void showEmpty() {

        error.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);


    }

    @Override
    public void showError() {
        error.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void hideRefresh() {
        pull_to_refresh.finishRefresh();
    }

    @Override
    public void hideMore() {
        pull_to_refresh.finishLoadMore();
    }

    /**
     * Replaces rows for method 0 or 1 and appends them for method 2. Any other value, or a
     * callback after onDestroy has cleared the adapter, leaves the list unchanged. Both overlays
     * are hidden in every case.
     */
    @Override
    public void getLogList(List<LogInfo.ContentBean> logList, Integer method) {
        error.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        if (logsRecyclerAdapter != null) {
            if (method == 0) {
                logsRecyclerAdapter.setData(logList);
            } else if (method == 1) {
                logsRecyclerAdapter.setData(logList);
            } else if (method == 2) {
                logsRecyclerAdapter.addData(logList);
            }
        }
    }

    /**
     * Receives every String posted on the default EventBus. Only "NO_SUCCESS" is handled, and it
     * closes the screen.
     */
    @Subscribe
    public void eventMessage(String event) {
        switch (event) {
            case "NO_SUCCESS":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted while this activity is still registered, so eventMessage also receives "cancel"
        // and ignores it.
        EventBus.getDefault().post("cancel");
        if (logPresenter != null) {
            logPresenter.destroy();
            logPresenter = null;
        }
        if (null != logsRecyclerAdapter) {
            logsRecyclerAdapter = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
