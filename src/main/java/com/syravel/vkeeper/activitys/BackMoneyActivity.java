/*
 * Displays the BackPhoneInfo records for the logged-in account in a pull-to-refresh list.
 * BackMoneyPresenter fetches the list and drives the screen through the BackMoneyView callbacks.
 * Those callbacks toggle the error and empty panels, end the refresh gestures and replace the
 * adapter's data. A reload comes from the first load, a pull refresh, either retry button, or a
 * "back_phone" string event, which BackPhoneMoneyHandleActivity posts after a successful submit.
 * onDestroy destroys and nulls the presenter, drops the adapter and unregisters from EventBus.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.BackPhoneRecyclerAdapter;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.model.BackPhoneInfo;
import com.syravel.vkeeper.presenter.money.BackMoneyPresenter;
import com.syravel.vkeeper.presenter.money.BackMoneyView;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BackMoneyActivity extends BaseActivity implements BackMoneyView {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.pull_to_refresh)
    PullToRefreshLayout pull_to_refresh;
    @BindView(R.id.error)
    LinearLayout error;
    @BindView(R.id.error_refresh)
    ImageView error_refresh;
    @BindView(R.id.empty)
    LinearLayout empty;
    @BindView(R.id.refresh)
    ImageView refresh;
    @BindView(R.id.user_phone)
    TextView user_phone;
    private BackPhoneRecyclerAdapter backPhoneRecyclerAdapter;

    /**
     * Created during field initialization. onDestroy calls destroy on it and then sets it to null.
     */
    private BackMoneyPresenter backMoneyPresenter = new BackMoneyPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_money);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        initEvents();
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
    protected void initViews() {
        UmengEventUtils.getInstance().SetUmeng(BackMoneyActivity.this,"fanfei_check");
        // When no login name is stored, the account line keeps its layout text.
        String loginName = SPUtils.getInstance().getLoginName();
        if (loginName != null) {
            user_phone.setText("当前宽带账号：" + loginName);
        }
        toolbarTitle.setText("返费查询");
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setHasFixedSize(true);
        // A vertical grid with a span count of 1, which lays the records out as a single-column
        // list.
        recycler.setLayoutManager(new GridLayoutManager(MyApplication.getAppContext(), 1, GridLayoutManager.VERTICAL, false));
        // The guard keeps an existing adapter, so calling initViews again does not replace it.
        if (backPhoneRecyclerAdapter == null) {
            backPhoneRecyclerAdapter = new BackPhoneRecyclerAdapter(this);
        }
        recycler.setAdapter(backPhoneRecyclerAdapter);

        if (backMoneyPresenter != null) {
            // The first load and both retry buttons pass 0, and only the pull refresh passes 1.
            backMoneyPresenter.getBackList(0);
            pull_to_refresh.setRefreshListener(new BaseRefreshListener() {
                @Override
                public void refresh() {
                    backMoneyPresenter.getBackList(1);
                }

                @Override
                public void loadMore() {
                    pull_to_refresh.finishLoadMore();
                }
            });
            error_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backMoneyPresenter.getBackList(0);
                }
            });
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backMoneyPresenter.getBackList(0);
                }
            });
        }

    }


    @Override
    public void showLoading() {
        // Hides both status panels before switching the refresh layout into its loading view.
        empty.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        pull_to_refresh.showView(1);

    }

    @Override
    public void hideLoading() {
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
     * Clears both status panels and hands the new list to the adapter. totalPage is not used here.
     */
    @Override
    public void getBackMoneyList(List<BackPhoneInfo> info, Integer totalPage) {
        error.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        if (backPhoneRecyclerAdapter != null) {
            backPhoneRecyclerAdapter.setData(info);
        }
    }


    @Subscribe
    public void eventMessage(String msg) {
        switch (msg) {
            case "NO_SUCCESS":
                finish();
                break;
            // Posted by BackPhoneMoneyHandleActivity.showSuccess after a phone number is
            // submitted, so the list is fetched again from scratch.
            case "back_phone":
                backMoneyPresenter.getBackList(0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted while this activity is still registered, so its own eventMessage also receives
        // "cancel" and ignores it. Other subscribers get it before the presenter is destroyed.
        EventBus.getDefault().post("cancel");
        if (backMoneyPresenter != null) {
            backMoneyPresenter.destroy();
            backMoneyPresenter = null;
        }
        backPhoneRecyclerAdapter = null;
        EventBus.getDefault().unregister(this);
    }
}
