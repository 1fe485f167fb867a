/*
 * Fetches the list of alert entries through DataManager and, once the stream completes, shows a
 * web dialog for the first entry whose school id equals "00001". The request runs on the IO
 * scheduler and its callbacks on the main thread. onNext stores the list in alertInfo and
 * onCompleted reads it, so the scan only sees the last emission. When no entry matches, and
 * whenever the user answers the dialog, the "news" key is cleared through SPUtils.
 */
package com.syravel.vkeeper.presenter.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.api.DataManager;
import com.syravel.vkeeper.base.BasePresenters;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.AlertInfo;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.views.WebDialog;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsPresenter extends BasePresenters {
    private Context mContext;
    private BaseUiView baseUiView;
    private List<AlertInfo> alertInfo;
    private static final Logger logger = LoggerFactory.getLogger(NewsPresenter.class);
    /**
     * Set to 1 once a matching entry is found and never reset, so after one match a later call
     * with no match skips the clear.
     */
    private int ids;

    public NewsPresenter(Context mContext, BaseUiView baseUiView) {
        this.mContext = mContext;
        this.baseUiView = baseUiView;
    }

    public void getAlertInfo() {
        SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);
        // Tracked in mCompositeSubscription, the subscription set inherited from BasePresenters.
        mCompositeSubscription.add(DataManager.getInstance(mContext).getAlertInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AlertInfo>>() {
                    @Override
                    public void onCompleted() {
                            if (alertInfo != null && alertInfo.size() > 0) {

                                for (AlertInfo i : alertInfo) {
                                    if (i.getSchoolId().equals("00001")){
                                        ids =1 ;
                                        alert(i.getWebUrl(), i.getImageUrl());
                                        break;
                                    }
                                }
                                if (ids == 0){
                                    SPUtils.getInstance().Clear("news");
                                }
                            }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        logger.error(e.getMessage());
                    }

                    @Override
                    public void onNext(List<AlertInfo> info) {
                        alertInfo = info;
                    }
                }));
    }

    private void alert(final String url, final String image) {
        logger.error("url=" + url + " image is " + image);

        WebDialog alertDialog = new WebDialog(mContext, R.style.dialogs, image, new WebDialog.OnCloseListener() {

            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // Confirming opens the entry's web URL in whatever activity handles ACTION_VIEW,
                // then clears the key and dismisses the dialog; declining only clears the key.
                if (confirm) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                    SPUtils.getInstance().Clear("news");
                    dialog.dismiss();
                } else {
                    SPUtils.getInstance().Clear("news");
                }
            }
        });
        alertDialog.show();
    }
}
