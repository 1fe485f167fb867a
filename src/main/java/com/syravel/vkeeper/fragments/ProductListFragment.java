/*
 * Shows the available products in a two-column pull-to-refresh grid and opens a product's details
 * when the user taps it. init() reads the stored OU value, wires the grid and asks
 * ProductPresenter for the list. The presenter answers through the ProductView callbacks, which
 * toggle the loading, empty and error views and replace the adapter's data. A tap arrives from the
 * adapter in myTextViewClick, which fetches the product by id and then starts
 * BroadbandDetailsActivity on the handler's thread. newInstance keeps one shared instance in a
 * static field, and onDestroyView clears it.
 */
package com.syravel.vkeeper.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.syravel.vkeeper.activitys.BroadbandDetailsActivity;
import com.syravel.vkeeper.adapters.ProductsRecyclerAdapter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.product.productInfo.GetProductByIdBiz;
import com.syravel.vkeeper.https.product.productInfo.IGetProductInfoByIdBiz;
import com.syravel.vkeeper.model.ProductFeatures;
import com.syravel.vkeeper.presenter.product.ProductPresenter;
import com.syravel.vkeeper.presenter.product.ProductView;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 套餐列表
 */
public class ProductListFragment extends MyFragment implements ProductView, ProductsRecyclerAdapter.onClickMyTextView {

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
    private ProductPresenter productPresenter = new ProductPresenter(this);
    /**
     * Shared instance returned by newInstance; while it is non-null, every call returns the same
     * fragment.
     */
    private static ProductListFragment productListFragment;
    private ProductsRecyclerAdapter productsRecyclerAdapter;
    private GetProductByIdBiz getProductByIdBiz;
    private String ou;
    /**
     * Bound to the looper of the thread that constructs the fragment; the network callbacks post
     * through it so that dialog and navigation work runs there.
     */
    private Handler handler=new Handler();

    public static ProductListFragment newInstance() {
        if (productListFragment == null) {
            productListFragment = new ProductListFragment();
        }
        return productListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_list, container, false);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        // The OU value is read once per view creation and sent unchanged with every list request,
        // including refresh and load-more.
        ou = SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setHasFixedSize(true);
        // Two spans in a vertical grid lay the products out in two columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(MyApplication.getAppContext(), 2, LinearLayoutManager.VERTICAL, false);

        recycler.setLayoutManager(layoutManager);
        if (isAdded()) {
            if (productsRecyclerAdapter == null) {
                productsRecyclerAdapter = new ProductsRecyclerAdapter(getActivity());
            }
            recycler.setAdapter(productsRecyclerAdapter);
            // Registering this fragment as the click listener routes taps to myTextViewClick,
            // along with the row's position and product id.
            productsRecyclerAdapter.setOnClickMyTextView(this);
        }

        // onDestroyView nulls the presenter, so a view rebuilt on the same instance gets a new one
        // before it loads and sets its listeners.
        if (productPresenter == null) {
            productPresenter = new ProductPresenter(this);
        }
        if (productPresenter != null) {
            productPresenter.getProductList(0, ou);
            pull_to_refresh.setRefreshListener(new BaseRefreshListener() {
                @Override
                public void refresh() {
                    // There is no page counter here: refresh (code 1) and load-more (code 2) send
                    // the same OU, and getProductList replaces the adapter data whichever code
                    // comes back.
                    productPresenter.getProductList(1, ou);
                }

                @Override
                public void loadMore() {
                    productPresenter.getProductList(2, ou);
                }
            });

            error_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productPresenter.getProductList(0, ou);
                }
            });
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productPresenter.getProductList(0, ou);
                }
            });
        }
        // The "product_list" event is recorded each time the view is built, not once per fragment.
        UmengEventUtils.getInstance().SetUmeng(getActivity(),"product_list");
    }

    @Override
    public void showLoading() {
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
    public void getProductList(List<ProductFeatures> contentBeans, Integer what) {
        // Both status views are hidden even when the list is empty; the empty view appears only
        // through showEmpty.
        error.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        if (productsRecyclerAdapter != null) {
            // The data is replaced for every code, so a load-more result does not add to the
            // earlier rows.
            productsRecyclerAdapter.setData(contentBeans);
        }
    }


    public void getProductById(String pid,Integer position) {
        // Showing the dialog is queued on the handler's thread rather than done directly, so it
        // works whichever thread calls this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
        // One GetProductByIdBiz is created lazily and reused for later taps.
        if (getProductByIdBiz == null) {
            getProductByIdBiz = new GetProductByIdBiz();
        }
        getProductByIdBiz.getProductInfoById(pid, new IGetProductInfoByIdBiz.ProductListener() {
            @Override
            public void onSuccess(final ProductFeatures featuresList) {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            // The user may have left the screen while the details were on their way.
                            if (getActivity() == null) {
                                return;
                            }
                            // The details screen receives only the row position and the product
                            // id, as the extras "position" and "pid", not the fetched
                            // ProductFeatures.
                            Intent intent=new Intent(getActivity(),BroadbandDetailsActivity.class);
                            intent.putExtra("position",position);
                            intent.putExtra("pid",pid);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        }
                    });
                }catch (Exception e){
                    // Only an exception thrown while posting is caught here; the runnable itself
                    // runs later on the handler's thread, outside this try.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog is closed and a retry toast is shown; nothing else
                        // changes.
                        dismissLoadingDialog();
                        showShortToast("加载失败，请重试");
                    }
                });

            }
        });
    }

    @Override
    public void myTextViewClick(int position,String pid) {
        // The request is made only when isClickAllowed() returns true for this click.
        if (ValidateUtils.getInstance().isClickAllowed()) {
            // The adapter hands over (position, pid), while getProductById takes (pid, position).
            getProductById(pid,position);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A "cancel" String is posted on the default EventBus for any subscribers.
        EventBus.getDefault().post("cancel");
        if (productPresenter != null) {
            productPresenter.destroy();
            // A view re-created on this instance gets a new presenter in init().
            productPresenter = null;
        }
        // Clearing the adapter makes init() build a new one for the next view, and clearing the
        // static field stops newInstance from returning this destroyed fragment.
        productsRecyclerAdapter = null;
        productListFragment = null;
    }
}
