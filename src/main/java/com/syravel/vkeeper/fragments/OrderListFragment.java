/*
 * Shows a pull-to-refresh list of orders for one category passed in through the fragment
 * arguments. init() wires the list and asks OrderPresenter for data. The presenter answers through
 * the IOrderView callbacks, which toggle the loading, empty and error views and fill the adapter.
 * The code passed to getOrderList picks the kind of load: 0 for a first load or retry, 1 for
 * pull-to-refresh and 2 for load-more. The same code comes back with the results and decides
 * whether they replace or extend the list. While the view exists the fragment is registered on
 * EventBus, and a "PENDING" event reloads the list.
 */
package com.syravel.vkeeper.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.OrdersRecyclerAdapter;
import com.syravel.vkeeper.https.orders.OrderInfo;
import com.syravel.vkeeper.presenter.order.IOrderView;
import com.syravel.vkeeper.presenter.order.OrderPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单列表
 */

public class OrderListFragment extends MyFragment implements IOrderView {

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
    private OrderPresenter orderPresenter = new OrderPresenter(this);
    /**
     * Holds the instance most recently built by newInstance; each call overwrites it.
     */
    private static OrderListFragment orderInfoFragment;
    private static final String CATEGORY_NAME = "type";
    private OrdersRecyclerAdapter ordersRecyclerAdapter;
    private Integer page = 0;
    private String categoryName;

    public static OrderListFragment newInstance(String name) {
        orderInfoFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_NAME, name);
        orderInfoFragment.setArguments(bundle);
        return orderInfoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_list, container, false);
        EventBus.getDefault().register(this);
        // The view is bound before init() runs, since init() uses the bound views at once.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        // Requires that the fragment was created through newInstance, as getArguments() is read
        // without a null check.
        categoryName = getArguments().getString(CATEGORY_NAME);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setHasFixedSize(true);
        // A grid with one span laid out vertically gives a single-column list.
        LinearLayoutManager layoutManager = new GridLayoutManager(MyApplication.getAppContext(), 1, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        // The adapter is made and attached only while the fragment is added, because it needs
        // getActivity(); the view callbacks skip the adapter when it is null.
        if (isAdded()) {
            if (ordersRecyclerAdapter == null) {
                ordersRecyclerAdapter = new OrdersRecyclerAdapter(getActivity());
            }
            recycler.setAdapter(ordersRecyclerAdapter);
        }

        // onDestroyView nulls the presenter, so a view rebuilt on the same instance gets a new one
        // before it loads and sets its listeners.
        if (orderPresenter == null) {
            orderPresenter = new OrderPresenter(this);
        }
        if (orderPresenter != null) {
            orderPresenter.getOrderList(0, 0, categoryName);
            pull_to_refresh.setRefreshListener(new BaseRefreshListener() {
                @Override
                public void refresh() {
                    page = 0;
                    orderPresenter.getOrderList(1, page, categoryName);
                }

                @Override
                public void loadMore() {
                    // Example: after a refresh, page is 0; two load-more gestures then request
                    // pages 1 and 2, and getOrderList appends each batch because it comes back
                    // with code 2.
                    page = page + 1;
                    orderPresenter.getOrderList(2, page, categoryName);
                }
            });

            error_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderPresenter.getOrderList(0, 0, categoryName);
                }
            });
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderPresenter.getOrderList(0, 0, categoryName);
                }
            });
        }
    }

    @Override
    public void showLoading() {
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
        if (ordersRecyclerAdapter != null) {
            ordersRecyclerAdapter.notifyDataSetChanged();
        }
        empty.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        empty.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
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

    @Override
    public void getOrderList(List<OrderInfo.ContentBean> contentBeans, Integer what) {
        error.setVisibility(View.GONE);
        // The empty view follows the size of this batch only, so an empty load-more page shows it
        // while earlier rows stay in the adapter.
        if (contentBeans.size() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
        if (ordersRecyclerAdapter != null) {
            // Codes 0 and 1 replace the adapter's data and code 2 appends to it; any other code
            // leaves the adapter untouched.
            if (what == 0) {

                ordersRecyclerAdapter.setData(contentBeans);

            } else if (what == 1) {

                ordersRecyclerAdapter.setData(contentBeans);

            } else if (what == 2) {

                ordersRecyclerAdapter.addData(contentBeans);

            }
        }
    }

    @Subscribe
    public void eventMessage(String event) {
        // Only "PENDING" triggers a reload from the first page; every other String posted on the
        // default bus, including the "cancel" this fragment posts itself, is ignored.
        switch (event) {
            case "PENDING":
                orderPresenter.getOrderList(0, 0, categoryName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The "cancel" post happens while this fragment is still registered, so it also reaches
        // eventMessage, which ignores it.
        EventBus.getDefault().post("cancel");
        if (orderPresenter != null) {
            // The presenter is destroyed and cleared and the adapter dropped, so a later
            // onCreateView on this instance rebuilds both in init().
            orderPresenter.destroy();
            orderPresenter = null;
        }
        ordersRecyclerAdapter = null;
        // Unregistering here balances the register call in onCreateView, so each view creation
        // registers exactly once.
        EventBus.getDefault().unregister(this);
    }
}
