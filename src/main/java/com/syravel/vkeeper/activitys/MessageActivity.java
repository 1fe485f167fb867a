/*
 * Lists the user's messages page by page through MessagePresenter. The presenter drives the
 * MessageView methods here to switch between loading, empty and error states and to deliver pages.
 * The first argument of each request is the call kind: 0 for the first load or a retry, 1 for
 * pull-to-refresh and 2 for load-more. getMessageList below reads the same numbers from its id,
 * where 2 appends and any other value replaces. The activity is an EventBus subscriber from
 * onCreate until onDestroy, and it closes itself on a "NO_SUCCESS" event.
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

import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.MessageRecyclerAdapter;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.fragments.SetFragment;
import com.syravel.vkeeper.model.MessageInfo;
import com.syravel.vkeeper.presenter.message.MessagePresenter;
import com.syravel.vkeeper.presenter.message.MessageView;
import com.syravel.vkeeper.utils.SPUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的消息：打开即清零未读数
 */
public class MessageActivity extends BaseActivity implements MessageView {

    /**
     * These views are looked up in initViews, and every later method assumes initViews has already
     * run.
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
     * Page index for load-more; a refresh starts again at 0.
     */
    private Integer page = 0;
    /**
     * Built with this activity as its view. It is destroyed in onDestroy before the adapter is
     * cleared.
     */
    private MessagePresenter messagePresenter = new MessagePresenter(this);
    private MessageRecyclerAdapter messageRecyclerAdapter;
    /**
     * Read once in initViews and sent with every list request. A change in storage is not seen
     * until the activity is created again.
     */
    private String ou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Registered before the first request and the post below, and unregistered as the last
        // step of onDestroy. While registered, eventMessage receives every String event, this
        // activity's own posts included.
        EventBus.getDefault().register(this);
        initViews();
        initEvents();
        // The unread count read by the tab badge and SetFragment is cleared, and they are told.
        SPUtils.getInstance().Clear(SetFragment.MESSAGE);
        EventBus.getDefault().post(SetFragment.MESSAGE);
    }

    @Override
    protected void initViews() {
        back = findViewById(R.id.back);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        recycler = findViewById(R.id.recycler);
        pull_to_refresh = findViewById(R.id.pull_to_refresh);
        error = findViewById(R.id.error);
        error_refresh = findViewById(R.id.error_refresh);
        empty = findViewById(R.id.empty);
        refresh = findViewById(R.id.refresh);
        toolbarTitle.setText("我的消息");
        ou = SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext(), LinearLayoutManager.VERTICAL, false));
        messageRecyclerAdapter = new MessageRecyclerAdapter(this);
        recycler.setAdapter(messageRecyclerAdapter);
        // First load uses kind 0 and page 0, which matches the initial value of page, so the first
        // load-more asks for page 1.
        messagePresenter.getMessageList(0, ou, 0);
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pull_to_refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Refresh resets page, so after refresh, load-more continues from page 1. For
                // example, after three load-mores page is 3, a refresh sets it to 0, and the next
                // load-more requests page 1.
                page = 0;
                messagePresenter.getMessageList(1, ou, page);
            }

            @Override
            public void loadMore() {
                // Incremented before the request, so the number sent is the next page after the
                // last one requested.
                page++;
                messagePresenter.getMessageList(2, ou, page);
            }
        });
        // Retry from either the error view or the empty view repeats the first load with kind 0
        // and restarts paging at 0.
        View.OnClickListener reload = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                messagePresenter.getMessageList(0, ou, 0);
            }
        };
        error_refresh.setOnClickListener(reload);
        refresh.setOnClickListener(reload);
    }

    @Override
    public void showLoading() {
        // Both panels are hidden first, so only the loading state shows.
        error.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        pull_to_refresh.showView(1);
    }

    @Override
    public void hideLoading() {
        pull_to_refresh.showView(0);
    }

    @Override
    public void showEmpty() {
        // showEmpty and showError each hide the other panel, so at most one of them is visible.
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
        // Ends the pull-to-refresh indicator. hideMore does the same for load-more.
        pull_to_refresh.finishRefresh();
    }

    @Override
    public void hideMore() {
        pull_to_refresh.finishLoadMore();
    }

    /**
     * 0 and 1 replace the list and keep the first page for MyFragment.getMessageInfo(); 2 appends.
     */
    @Override
    public void getMessageList(List<MessageInfo.ContentBean> messageList, Integer id) {
        // Both panels are cleared before the guard, so a result arriving after onDestroy still
        // hides them and then returns.
        error.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        // onDestroy sets the adapter to null. This guard drops any list that arrives after that.
        if (messageRecyclerAdapter == null) {
            return;
        }
        // id must not be null, since comparing the Integer with 2 unboxes it.
        if (id == 2) {
            messageRecyclerAdapter.addData(messageList);
        } else {
            messageRecyclerAdapter.setData(messageList);
            // Stored as JSON of the form {"content": [...]}, so only the latest replaced page is
            // kept. Pages appended by load-more are not saved.
            SPUtils.getInstance().setLocalString(Config.MESSAGEINFO, new Gson().toJson(Collections.singletonMap("content", messageList)), Config.MESSAGEINFO);
        }
    }

    @Subscribe
    public void eventMessage(String event) {
        // Only "NO_SUCCESS" is acted on. Other strings, such as the SetFragment.MESSAGE this
        // activity posts in onCreate, reach here and are ignored.
        switch (event) {
            case "NO_SUCCESS":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted while still registered, so eventMessage receives "cancel" too and ignores it.
        EventBus.getDefault().post("cancel");
        // After this and the null adapter below, any list the presenter still delivers is dropped
        // by the guard in getMessageList.
        messagePresenter.destroy();
        messageRecyclerAdapter = null;
        EventBus.getDefault().unregister(this);
    }
}
