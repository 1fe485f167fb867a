/*
 * Presenter for password recovery built on RxJava. It checks whether a phone is registered, sends
 * a verification code and resets the password. Each request subscribes on the io scheduler and
 * observes on the Android main thread. onNext only stores the result in a field, and onCompleted
 * then reads that field to update the view. Every subscription is added to mCompositeSubscription
 * from BasePresenters, so it is tracked with the presenter. Errors whose message contains "timed
 * out" get a toast from resources, and loading is hidden.
 */
package com.syravel.vkeeper.presenter.pwd;

import android.content.Context;
import android.text.TextUtils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.api.DataManager;
import com.syravel.vkeeper.base.BasePresenters;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.CheckPhoneInfo;
import com.syravel.vkeeper.model.Msg;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FindPwdPresenter extends BasePresenters {
    private BaseUiView baseUiView;
    private Context mContext;
    private static final Logger logger = LoggerFactory.getLogger(FindPwdPresenter.class);
    /**
     * These fields hold the latest result of each request between onNext and onCompleted. Each one
     * is overwritten only when a new value arrives, so it keeps its value from earlier calls.
     */
    private CheckPhoneInfo checkPhoneInfo;
    private Msg msgs;
    private ResponseBody responseBodys;
    public FindPwdPresenter(Context context, BaseUiView baseUiView) {
        mContext = context;
        this.baseUiView=baseUiView;
    }
    //检测电话号码是否已经注册
    public void CheckPhone(final String phone) {
        baseUiView.showLoading();
        mCompositeSubscription.add(DataManager.getInstance(mContext).CheckPhone(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CheckPhoneInfo>() {
            @Override
            public void onCompleted() {
                // A non-null uid sends the view to its error state, while a null uid just hides
                // loading; if no result has been stored, neither happens.
                if (checkPhoneInfo!=null) {
                    if (checkPhoneInfo.getUid() != null) {
                        baseUiView.showError();
                    } else {
                        baseUiView.hideLoading();
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                // Timeouts are recognised only by the substring "timed out" in the message; other
                // errors, and errors without a message, only hide loading.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if (e.getMessage().contains("timed out")) {
                        baseUiView.showToast(mContext.getString(R.string.tip));
                    }
                }
                baseUiView.hideLoading();
            }

            @Override
            public void onNext(CheckPhoneInfo checkPhoneInfo) {
                FindPwdPresenter.this.checkPhoneInfo = checkPhoneInfo;
            }
        }));
    }


    //发送验证码
    public void sendMsg(String phone, String
            countryId) {
        // No loading state is shown here, but loading is hidden on completion or error. A reply
        // with a non-null code counts as sent: the view moves to its empty state and gets the
        // success toast.
        mCompositeSubscription.add(DataManager.getInstance(mContext).sendMsg(phone, countryId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Msg>() {
            @Override
            public void onCompleted() {
                if (msgs!=null) {
                    if (msgs.getCode() != null) {
                        baseUiView.showEmpty();
                        baseUiView.showToast(mContext.getString(R.string.send_msg_success));

                    }
                }
                baseUiView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if (e.getMessage().contains("timed out")) {
                        baseUiView.showToast(mContext.getString(R.string.tip));
                    }
                }
                baseUiView.hideLoading();
            }

            @Override
            public void onNext(Msg msg) {
                msgs = msg;
            }
        }));
    }

    //找回密码
    public void findPwd(final String phone, String verifyCode, String password) {
        baseUiView.showLoading();
        // The new password is passed twice, filling both password parameters of the DataManager
        // call.
        mCompositeSubscription.add(DataManager.getInstance(mContext).findPwd(phone, verifyCode, password, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
                try {
                    // the body can be read only once
                    String body = responseBodys.string();
                    if (body!=null) {
                        // Success is a substring test on the raw body text, so any body that
                        // contains "200" anywhere takes this branch. On success the phone is saved
                        // as the local name, the user, info and token stores are cleared, and two
                        // events are posted before showSuccess.
                        if (body.contains("200")) {
                            logger.error(body);
                            baseUiView.showToast("密码找回成功，请登录");
                            SPUtils.getInstance().setLocalString(Config.LOCAL_NAME, phone, Config.LOCAL_NAME);
                            SPUtils.getInstance()
                                    .Clear(Config.LOCAL_FILE_USER);
                            SPUtils.getInstance()
                                    .Clear(Config.USER_INFO);
                            SPUtils.getInstance()
                                    .Clear(Config.LOCAL_TOKEN);
                            EventBus.getDefault().post("find_success");
                            EventBus.getDefault().post("NO_SUCCESS");
                            baseUiView.showSuccess();
                        }
                    }
                } catch (IOException e) {
                    // An IOException while reading the body is only printed, and loading is still
                    // hidden below.
                    e.printStackTrace();
                }
                baseUiView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if (e.getMessage().contains("timed out")) {
                        baseUiView.showToast(mContext.getString(R.string.tip));
                    }
                }
                baseUiView.hideLoading();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                responseBodys = responseBody;
            }
        }));
    }
}
