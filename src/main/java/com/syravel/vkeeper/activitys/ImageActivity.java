/*
 * Shows the discover list. On creation it binds views with ButterKnife, attaches a vertical list
 * adapter and asks FindBiz for the list. The success callback hands the data to the adapter
 * through the activity's handler. onDestroy clears that handler's queue, so an update still
 * pending when the screen closes never runs.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.FindRecyclerAdapter;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.https.find.FindBiz;
import com.syravel.vkeeper.https.find.IFindBiz;
import com.syravel.vkeeper.model.FindInfo;

import java.util.List;

/**
 * 发现：列表条目打开其网页
 */
public class ImageActivity extends BaseActivity {

    /**
     * Not assigned in this class. initViews uses it right after ButterKnife.bind, so it has to be
     * set by then.
     */
    RecyclerView recycler_find;
    private FindRecyclerAdapter findRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ButterKnife.bind(this);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        recycler_find.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        findRecyclerAdapter = new FindRecyclerAdapter(this);
        recycler_find.setAdapter(findRecyclerAdapter);
    }

    @Override
    protected void initEvents() {
        new FindBiz().getFindList(new IFindBiz.FindListener() {
            @Override
            public void onSuccess(final List<FindInfo> findInfoList) {
                // The adapter update is posted rather than run here, so that
                // removeCallbacksAndMessages in onDestroy can drop it if it has not run yet.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        findRecyclerAdapter.setData(findInfoList);
                    }
                });
            }

            @Override
            public void onError() {
                showShortToast("加载失败，请重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
