/*
 * Fetches the list of update records on an IO thread, receives it on the main thread and, once the
 * stream completes, checks it against the installed version code. onNext only stores the list in
 * updateInfos, and onCompleted reads that same field, so the check depends on onNext having run
 * first. The first record for this app whose phone-ware mentions Android is used. If its version
 * is newer, its description, type and download URL are saved in the "update" preferences and the
 * view's showSuccess is called. Otherwise those preferences are cleared and "no_update" is posted
 * on EventBus.
 */
package com.syravel.vkeeper.presenter.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.api.DataManager;
import com.syravel.vkeeper.base.BasePresenters;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.model.UpdateInfo;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.ValidateUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateInfoPresenter extends BasePresenters{

    private Context mContext;

    private BaseUiView baseUiView;
    /**
     * Holds the list from the latest onNext; if several lists were emitted, the last one is the
     * one checked in onCompleted.
     */
    private List<UpdateInfo> updateInfos;
    private   int type1;
    private String type;
    private String description,download_url,newVersion;
    private Integer version;

    private static final Logger logger = LoggerFactory.getLogger(UpdateInfoPresenter.class);

    public UpdateInfoPresenter(Context mContext, BaseUiView baseUiView){
        this.mContext = mContext;
        this.baseUiView = baseUiView;
    }
    public   void getUpdateInfo(){
        // The subscription is added to mCompositeSubscription, which is inherited from
        // BasePresenters.
        mCompositeSubscription.add(DataManager.getInstance(MyApplication.getAppContext())
                .getUpdateInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<UpdateInfo>>() {
                    @Override
                    public void onCompleted() {

                        // Installed version code, compared below against the record's newVersion
                        // parsed as an int.
                        int localVersion = ValidateUtils.getInstance().getLocalVersion(MyApplication.getAppContext());

                        // Reset to "vKeeper" on each completion; only records whose app equals it
                        // exactly (case-sensitive) are considered.
                        type="vKeeper";
                        logger.info("get app code is{} ;;;; app type is {}",localVersion,type);
                        if(updateInfos.size()>0){
                            logger.info("type is "+type);
                            // only the first entry for this app on android is considered
                            for (UpdateInfo app:updateInfos) {
                                if(app.getApp()!=null){
                                    if(app.getApp().equals(type)){
                                        if(app.getPhoneWare()!=null){
                                            // Substring test, so a value such as "android,ios"
                                            // also matches.
                                            if(app.getPhoneWare().contains("android")){

                                                type1= app.getType();

                                                description =app.getDescription();

                                                download_url =app.getDownload_url();
                                                newVersion = app.getNewVersion();
                                                // The remote version arrives as a string and is
                                                // turned into a number here, for example "12"
                                                // becomes 12.
                                                version =  Integer.valueOf(newVersion);
                                                logger.error(app.isPlan_alert()+"isPlan_alert");
                                                // The plan-alert flag is written to the "update1"
                                                // file before the version comparison, so it is
                                                // stored whether or not an update exists; apply()
                                                // writes it asynchronously.
                                                SharedPreferences.Editor editor = MyApplication.getAppContext().getSharedPreferences("update1",Context.MODE_PRIVATE).edit();
                                                editor.putBoolean("plan",app.isPlan_alert());
                                                editor.apply();
                                                // For example, local 10 and remote 12 take the
                                                // update branch, while local 12 and remote 12 take
                                                // the no-update branch.
                                                if(localVersion<version){
                                                    SPUtils.getInstance().setLocalString("description",description,"update");
                                                    SPUtils.getInstance().setLocalString("type1",String.valueOf(type1),"update");
                                                    SPUtils.getInstance().setLocalString("download_url",download_url,"update");
                                                    baseUiView.showSuccess();
                                                }else {
                                                    SPUtils.getInstance().Clear("update");
                                                    EventBus.getDefault().post("no_update");
                                                }
                                                // Returning here stops the loop, so any later
                                                // matching records are ignored.
                                                return;
                                            }
                                        }

                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, onCompleted is not called, so nothing is stored or posted and
                        // the view is not told.
                        e.printStackTrace();
                        logger.error(e.getMessage());
                    }

                    @Override
                    public void onNext(List<UpdateInfo> apis) {
                        updateInfos= apis;
                    }
                })
        );
    }
}
