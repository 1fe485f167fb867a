/*
 * Shows the product mall as a ViewPager with a TabLayout, plus the user's school name from local
 * preferences. The adapter builds one page per entry in TITLE. With the single entry there is one
 * tab, labelled "全部", backed by one lazily created ProductListFragment. The screen closes on any
 * of three EventBus strings. onDestroy also clears handler messages and any showing
 * progressDialog, both of which BaseActivity provides.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.fragments.ProductListFragment;
import com.syravel.vkeeper.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商城
 */
public class MallActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Its length sets the adapter's page count and the loop that labels the tabs, so the two stay
     * in step.
     */
    private static final String[] TITLE = {"全部"};
    private ProductListFragment productsFragment;
    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout back;
    TextView school;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        initEvents();

    }

    @Override
    protected void initViews() {
        String schoolName = SPUtils.getInstance().getLocalString(Config.SCHOONAME, Config.USER_INFO);
        // The stored school name is shown only when present. Otherwise the layout's own text
        // stays.
        if (schoolName != null) {
            school.setText(schoolName);
        }
        viewPager.setAdapter(new MyAdpter(getSupportFragmentManager()));
        // Keeps up to two pages on each side of the current one alive. With a single page this has
        // no visible effect.
        viewPager.setOffscreenPageLimit(2);
        // setupWithViewPager builds the tabs from the adapter. The loop below then overwrites
        // their text. getTabAt(i) exists for every i because getCount equals TITLE.length.
        tabLayout.setupWithViewPager(viewPager);
        // Not a bound field. It is looked up here on each initViews call.
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.mall_products);
        for (int i = 0; i < TITLE.length; i++) {
            tabLayout.getTabAt(i).setText(TITLE[i]);
        }

    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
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
     * "PAY_SUCCESS", "PRODUCT_DOWN_ALERT" and "NO_SUCCESS" all close the screen. Other strings are
     * ignored.
     */
    @Subscribe
    public void eventMessage(String event) {
        switch (event) {
            case "PAY_SUCCESS":
                finish();
                break;
            case "PRODUCT_DOWN_ALERT":
                finish();
                break;
            case "NO_SUCCESS":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending callbacks and messages on the inherited handler, so none run after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        productsFragment = null;
        viewPager = null;
        tabLayout = null;
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * An inner class so that it can create and cache the outer productsFragment, handing back the
     * same instance each time it is asked.
     */
    class MyAdpter extends FragmentPagerAdapter {

        MyAdpter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (productsFragment == null) {
                        productsFragment = new ProductListFragment();
                    }
                    return productsFragment;
            }
            // Positions other than 0 also return the cached field, whatever it holds at that
            // moment.
            return productsFragment;
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
