/*
 * Fetches the list of customization entries through DataManager on an IO thread, then handles the
 * result on the Android main thread. It stores the school id, image URL and name of the entry
 * whose school id matches the one saved in the user-info preferences. The view's loading indicator
 * is shown before the request and hidden on completion or on error. The subscription is added to
 * mCompositeSubscription inherited from BasePresenters. onNext delivers the list into the customs
 * field, and onCompleted then scans that field.
 */
package com.syravel.vkeeper.presenter.custom;

import android.content.Context;
import android.text.TextUtils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.api.DataManager;
import com.syravel.vkeeper.base.BasePresenters;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.Custom;
import com.syravel.vkeeper.utils.SPUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomInfoPresenter extends BasePresenters {
    private Context mContext;
    private BaseUiView baseUiView;
    /**
     * Holds the last list passed to onNext; onCompleted reads it.
     */
    private List<Custom> customs;
    private static final Logger logger=LoggerFactory.getLogger(CustomInfoPresenter.class);

    public CustomInfoPresenter(Context mContext, BaseUiView baseUiView) {
        this.mContext = mContext;
        this.baseUiView = baseUiView;
    }

    public void getCustomInfo() {
        baseUiView.showLoading();
        // The school id is read once, before subscribing, and captured by the observer for
        // comparison with each entry's school id.
        String school_id = SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);
        mCompositeSubscription.add(
                DataManager.getInstance(mContext)
                        .getCustomInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<Custom>>() {
                            @Override
                            public void onCompleted() {
                                // Only the first matching entry is written, because break stops
                                // the scan; with no match nothing is stored, but showSuccess is
                                // still called.
                                for (Custom item : customs) {
                                    if (item.getSchoolId().equals(school_id)) {
                                        // All three values go into the "custom" preference file
                                        // under fixed keys.
                                        SPUtils.getInstance().setLocalString("ou", item.getSchoolId(), "custom");
                                        SPUtils.getInstance().setLocalString("image", item.getImageUrl(), "custom");
                                        SPUtils.getInstance().setLocalString("name", item.getName(), "custom");

                                        break;
                                    }
                                }
                                baseUiView.showSuccess();
                                baseUiView.hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                logger.error(e.getMessage());
                                // Only messages containing "timed out" produce the tip toast;
                                // other errors are just logged, and loading is hidden.
                                if(!TextUtils.isEmpty(e.getMessage()) &&e.getMessage().contains("timed out")){
                                    baseUiView.showToast(mContext.getString(R.string.tip));
                                }
                                baseUiView.hideLoading();
                            }

                            @Override
                            public void onNext(List<Custom> list) {
                                customs = list;
                            }
                        })
        );
    }
}
