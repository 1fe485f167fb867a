/*
 * Shows the user's plans in two vertical lists: plans whose isDefault_plan is true go to
 * recycler1, all others to recycler. initViews builds both adapters and asks PlanPresenter for the
 * list. The presenter answers through the PlanView callbacks: getPlanList splits the result into
 * two reused lists and hands them to the adapters, while showLoading, showEmpty and showError
 * switch between the loading animation and the two status panels. The activity is also registered
 * on EventBus and finishes itself when the string "NO_SUCCESS" is posted.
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

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.PlansRecyclerAdapter;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.model.Plan;
import com.syravel.vkeeper.presenter.plan.PlanPresenter;
import com.syravel.vkeeper.presenter.plan.PlanView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

public class CurrentPackageActivity extends BaseActivity implements PlanView {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.recycler1)
    RecyclerView recycler1;
    @BindView(R.id.error)
    LinearLayout error;
    @BindView(R.id.error_refresh)
    ImageView error_refresh;
    @BindView(R.id.empty)
    LinearLayout empty;
    @BindView(R.id.refresh)
    ImageView refresh;
    @BindView(R.id.gif_image_view)
    GifImageView gif_image_view;
    private PlanPresenter planPresenter;
    private PlansRecyclerAdapter otherPlansAdapter;
    private PlansRecyclerAdapter defaultPlansAdapter;
    /**
     * Every request made here passes index unchanged as its second argument, and nothing in this
     * class reassigns it, so each request uses 0.
     */
    private Integer index = 0;
    private Integer page = index;
    /**
     * Both lists are reused across responses: getPlanList clears them before refilling, and these
     * same list objects are passed to the adapters.
     */
    private List<Plan.ContentBean> defaultPlans = new ArrayList<>();
    private List<Plan.ContentBean> otherPlans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_package);
        // Binding must come before initViews and initEvents, which dereference the @BindView
        // fields; without it the first setText or setOnClickListener call throws on a null field.
        ButterKnife.bind(this);
        // 注册eventbus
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
        planPresenter = new PlanPresenter(this);
        toolbarTitle.setText("当前套餐");
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setHasFixedSize(true);
        // A GridLayoutManager with span count 1 lays items out as a single vertical column.
        recycler.setLayoutManager(new GridLayoutManager(MyApplication.getAppContext(), 1, GridLayoutManager.VERTICAL, false));

        recycler1.setItemAnimator(new DefaultItemAnimator());
        recycler1.setHasFixedSize(true);
        recycler1.setLayoutManager(new GridLayoutManager(MyApplication.getAppContext(), 1, GridLayoutManager.VERTICAL, false));

        // Nested scrolling is turned off for both lists, so neither takes part in nested scrolling
        // with an enclosing scrolling container.
        recycler.setNestedScrollingEnabled(false);
        recycler1.setNestedScrollingEnabled(false);
        // Adapters are created only when absent, so calling initViews again reuses them.
        // otherPlansAdapter feeds recycler, defaultPlansAdapter feeds recycler1.
        if (defaultPlansAdapter == null) {
            defaultPlansAdapter = new PlansRecyclerAdapter(this);
        }
        if (otherPlansAdapter == null) {
            otherPlansAdapter = new PlansRecyclerAdapter(this);
        }
        recycler.setAdapter(otherPlansAdapter);
        recycler1.setAdapter(defaultPlansAdapter);
        if (planPresenter != null) {
            // The first load, the error retry and the refresh button all make the same request
            // with index 0, which getPlanList treats as a replace.
            planPresenter.getPlanList(0, index);
            error_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    planPresenter.getPlanList(0, index);
                }
            });
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    planPresenter.getPlanList(0, index);
                }
            });
        }
    }

    @Override
    public void showLoading() {
        // Each of showLoading, showEmpty and showError hides the other two indicators, so at most
        // one of them is visible at a time.
        empty.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        gif_image_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Only the loading animation is hidden here; the empty and error panels keep their current
        // visibility.
        logger.info("pull_to_refresh.showView(ViewStatus.CONTENT_STATUS);");
        gif_image_view.setVisibility(View.GONE);
    }

    /**
     * hideRefresh and hideMore do nothing here, and nothing in this class shows a refresh or
     * load-more indicator.
     */
    @Override
    public void hideRefresh() {

    }

    @Override
    public void hideMore() {

    }

    @Override
    public void showEmpty() {
        gif_image_view.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        gif_image_view.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void getPlanList(List<Plan.ContentBean> plans, Integer index) {
        // A successful response clears the loading, empty and error indicators first, so only the
        // lists remain visible, even when the result holds no plans.
        hideLoading();
        empty.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        // Clearing first means the lists hold only this response's plans; for index 2 the adapters
        // then append just these new plans.
        defaultPlans.clear();
        otherPlans.clear();
        // plans must not be null. The split goes by isDefault_plan: for example, plans [A
        // (default), B, C] give defaultPlans [A] and otherPlans [B, C].
        if (plans.size() > 0) {
            for (Plan.ContentBean plan : plans) {
                if (plan.isDefault_plan()) {
                    defaultPlans.add(plan);
                }else {
                    otherPlans.add(plan);
                }
            }
        }
        // onDestroy sets otherPlansAdapter to null, so a result arriving after that is dropped
        // here.
        if (otherPlansAdapter != null) {
            // index decides how the adapters take the split: 0 and 1 replace their contents
            // through setData, 2 appends through addData, and any other value leaves them
            // untouched.
            if (index == 0) {
                otherPlansAdapter.setData(otherPlans);
                // defaultPlansAdapter has no null check of its own; it is set in initViews and
                // never cleared, so the otherPlansAdapter guard covers both adapters.
                defaultPlansAdapter.setData(defaultPlans);
            } else if (index == 1) {
                otherPlansAdapter.setData(otherPlans);
                defaultPlansAdapter.setData(defaultPlans);
            } else if (index == 2) {
                otherPlansAdapter.addData(otherPlans);
                defaultPlansAdapter.addData(defaultPlans);
            }
        }
    }
    // 账号注销后关闭页面
    @Subscribe
    public void eventMessage(String message) {
        // A switch on a String compares with equals, so only the exact text "NO_SUCCESS" closes
        // the screen; any other string, including the "cancel" posted from onDestroy, falls to
        // default.
        switch (message) {
            case "NO_SUCCESS":
                finish();
                break;
            default:
                break;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This post happens before unregister, so this activity's own eventMessage also receives
        // "cancel" and ignores it.
        EventBus.getDefault().post("cancel");
        if (planPresenter != null) {
            planPresenter.destroy();
            planPresenter = null;
        }
        otherPlansAdapter = null;
        // This balances the register call in onCreate; without it EventBus would keep a reference
        // to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
