/*
 * Shows the user's orders as four tabs over a ViewPager, one OrderListFragment per order status,
 * with titles taken from TITLE in the same order. onCreate binds the views, registers on the
 * default EventBus, sets Config.order to 1, builds the pager, wires the back button and reports
 * the "my_order" event. While it is registered, the activity closes itself when one of three
 * String events is posted. onDestroy unregisters it and clears pending handler work.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.CommonViewPagerAdapter;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.fragments.OrderListFragment;
import com.syravel.vkeeper.utils.UmengEventUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order matters: the tab at index i shows the i-th fragment added in initViews, so titles and
     * addFragment calls must stay in the same sequence.
     */
    private static final String[] TITLE = {"全部", "待付款", "已付款", "已完成"};
    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout back;
    TextView toolbarTitle;
    public static final String EXIT="EXIT";
    public static final String NO_NETWORK="NO_NETWORK";
    public static final String IS_NETWORK="IS_NETWORK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_shop);
        // Binding must come after setContentView and before initViews, because the view fields
        // stay null until they are bound.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        Config.order=1;
        initViews();
        initEvents();
        UmengEventUtils.getInstance().SetUmeng(this,"my_order");
    }

    @Override
    protected void initViews() {
        toolbarTitle.setText("我的订单");
        // initTab installs an adapter that is replaced when setAdapter is called below, so the
        // tabs end up using CommonViewPagerAdapter.
        initTab();
        CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(getSupportFragmentManager(), TITLE);
        OrderListFragment allFragment = OrderListFragment.newInstance(Config.ALL);
        OrderListFragment pendingFragment = OrderListFragment.newInstance(Config.PENDING);
        OrderListFragment payedFragment = OrderListFragment.newInstance(Config.PAYED);
        OrderListFragment completedFragment = OrderListFragment.newInstance(Config.COMPLETED);
        adapter.addFragment(allFragment);
        adapter.addFragment(pendingFragment);
        adapter.addFragment(payedFragment);
        adapter.addFragment(completedFragment);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds one tab per adapter page and labels it from the adapter, so it
        // has to follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 3 keeps up to three pages alive on each side of the current one, so all four
        // fragments stay created; from tab 0, for example, tabs 1 to 3 are all within range.
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
    }

    protected void initTab() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TITLE.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLE[position];
            }

            @Override
            public Fragment getItem(int position) {
                return null;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }
    /**
     * Receives every String posted to the default EventBus while this activity is registered.
     * "PRODUCT_DOWN_ALERT", "NO_SUCCESS" and "PAY_SUCCESS" each finish the activity, and any other
     * string is ignored.
     */
    @Subscribe
    public void eventMessage(String event){
        switch (event){
            case "PRODUCT_DOWN_ALERT":
                finish();
                break;
            case "NO_SUCCESS":
                finish();
                break;

            case "PAY_SUCCESS":
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops the bus's reference to this activity, and
        // removeCallbacksAndMessages(null) clears every pending Runnable and message on the
        // inherited handler.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

}
