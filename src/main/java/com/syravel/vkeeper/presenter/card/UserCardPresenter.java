/*
 * Runs card, real-name, online-info, school-list and sign-out requests for a view that implements
 * IUserCardView. Each public method shows loading, creates its business object on first use and
 * starts a request. The request's listener posts a Runnable to handler, so view updates run on the
 * thread that built the presenter. Successful binds save the entered fields in the USER_INFO store
 * and post "CARD" and "SUCCESSS" on the default EventBus for other subscribers. destroy detaches
 * the view and drops pending posts, and every Runnable checks the view for null because callbacks
 * can still arrive afterwards.
 */
package com.syravel.vkeeper.presenter.card;

import android.os.Handler;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.card.AddCardBiz;
import com.syravel.vkeeper.https.card.BindCardBiz;
import com.syravel.vkeeper.https.card.CheckCardBiz;
import com.syravel.vkeeper.https.card.IAddCardBiz;
import com.syravel.vkeeper.https.card.IgetCardNameBiz;
import com.syravel.vkeeper.https.card.getCardNameBiz;
import com.syravel.vkeeper.https.online.IOnlineBiz;
import com.syravel.vkeeper.https.online.OnlineBiz;
import com.syravel.vkeeper.https.school.AllSchoolBiz;
import com.syravel.vkeeper.https.school.ISchoolListener;
import com.syravel.vkeeper.https.user.exitLogin.ILoginOut;
import com.syravel.vkeeper.https.user.exitLogin.LoginOutBiz;
import com.syravel.vkeeper.https.user.getUserInfo.GetUserInfoBiz;
import com.syravel.vkeeper.https.user.getUserInfo.IGetUserInfoBiz;
import com.syravel.vkeeper.model.OnlineInfo;
import com.syravel.vkeeper.model.SchoolInfo;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加/绑定 卡片
 */

public class UserCardPresenter implements BasePresenter {
    /**
     * Set to null by destroy, but each public method calls showLoading on it without a check, so
     * none of them may be called after destroy.
     */
    private IUserCardView iUserCardView;
    private ILoginOut iLoginOut;
    private AllSchoolBiz schoolListener;
    private IgetCardNameBiz igetCardNameBiz;
    private GetUserInfoBiz iGetUserInfoBiz;
    private IAddCardBiz addCardBiz;
    private CheckCardBiz checkCardBiz;
    private IAddCardBiz bindCardBiz;
    private IOnlineBiz onlineBiz;
    /**
     * Created without a Looper argument, so it binds to the Looper of the constructing thread,
     * which must have one.
     */
    private Handler handler = new Handler();

    public UserCardPresenter(IUserCardView iUserCardView) {
        this.iUserCardView = iUserCardView;

    }

    /**
     * Sends cn as the ID number and isName as the real name; on success both are saved locally and
     * the screen is closed.
     */
    public void addCard(String cn, String isName) {
        iUserCardView.showLoading();
        if (addCardBiz == null)
            addCardBiz = new AddCardBiz();
        OnlineInfo info = new OnlineInfo();
        info.setIdNumber(cn);
        info.setRealName(isName);
        addCardBiz.AddCard(info, new IAddCardBiz.AddCardListener() {
            @Override
            public void onSuccess(Boolean success) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Saving and the EventBus posts come before the view null check, so they
                        // still take effect after the view has been detached.
                        SPUtils.getInstance().setLocalString(Config.CN, cn, Config.USER_INFO);
                        SPUtils.getInstance().setLocalString(Config.ISNAME, isName, Config.USER_INFO);
                        EventBus.getDefault().post("CARD");
                        EventBus.getDefault().post("SUCCESSS");
                        if (iUserCardView == null) return;
                        iUserCardView.hideLoading();
                        iUserCardView.Activityfinish();
                    }
                });
            }

            @Override
            public void onError(final Integer error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iUserCardView == null) return;
                        // Any other error code only hides the loading indicator, with no message.
                        if (error == 1) {
                            iUserCardView.showToast("添加实名制信息请求超时，请稍后再试");
                        }
                        iUserCardView.hideLoading();
                    }
                });
            }
        });
    }

    //绑定校园卡
    public void unBindCard(final OnlineInfo onlineInfo) {
        // Uses BindCardBiz through the IAddCardBiz interface. On success the loading indicator
        // stays up until getUserInfo's callback hides it.
        iUserCardView.showLoading();
        if (bindCardBiz == null)
            bindCardBiz = new BindCardBiz();
        bindCardBiz.AddCard(onlineInfo, new IAddCardBiz.AddCardListener() {
            @Override
            public void onSuccess(Boolean success) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UmengEventUtils.getInstance().SetUmeng(MyApplication.getAppContext(), "identity_success");
                        SPUtils.getInstance().setLocalString(Config.CN, onlineInfo.getIdNumber(), Config.USER_INFO);
                        SPUtils.getInstance().setLocalString(Config.ISNAME, onlineInfo.getRealName(), Config.USER_INFO);
                        // Chains the profile fetch only after the ID number and real name are
                        // stored, and that fetch reports the final result to the view.
                        getUserInfo();
                    }
                });
            }

            @Override
            public void onError(final Integer error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iUserCardView == null) return;
                        if (error == 1) {
                            iUserCardView.showToast("解绑实名制请求超时，请稍后再试");

                        }
                        iUserCardView.hideLoading();
                    }
                });
            }
        });


    }

    //绑定到后台，获取更新个人信息
    private void getUserInfo() {
        // Reuses one GetUserInfoBiz across calls once it has been created.
        if (iGetUserInfoBiz == null)
            iGetUserInfoBiz = new GetUserInfoBiz();
        iGetUserInfoBiz.getUserInfo(new IGetUserInfoBiz.GetUserListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("CARD");
                        EventBus.getDefault().post("SUCCESSS");
                        if (iUserCardView == null) return;
                        iUserCardView.hideLoading();
                        iUserCardView.showToast("绑定成功");
                        iUserCardView.BindSuccess();
                    }
                });
            }

            // This branch repeats the success steps exactly, so the bind is reported as complete
            // whether or not the profile fetch succeeds.
            @Override
            public void onError(Integer error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("CARD");
                        EventBus.getDefault().post("SUCCESSS");
                        if (iUserCardView == null) return;
                        iUserCardView.hideLoading();
                        iUserCardView.showToast("绑定成功");
                        iUserCardView.BindSuccess();
                    }
                });
            }
        });
    }

    //获取校园卡名
    public void getCardName(String cn) {
        iUserCardView.showLoading();
        if (igetCardNameBiz == null)
            igetCardNameBiz = new getCardNameBiz();
        igetCardNameBiz.getCardName(cn, new IgetCardNameBiz.CardListener() {
            @Override
            public void onSuccess(final String info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The card name reaches the view before loading is hidden; the error path
                        // hides loading and shows no message.
                        if (iUserCardView == null) return;
                        iUserCardView.showCardNumber(info);
                        iUserCardView.hideLoading();
                    }
                });
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iUserCardView == null) return;
                        iUserCardView.hideLoading();
                    }
                });
            }
        });
    }
    public void LoginOut(){
        // The success and error paths are identical, so the device is signed out whatever the
        // server returns.
        iUserCardView.showLoading();
        if (iLoginOut==null)
            iLoginOut=new LoginOutBiz();
        iLoginOut.loginOut(new ILoginOut.OnLoginOutListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This return comes before the stores are cleared, so clearing happens
                        // only while a view is attached.
                        if (iUserCardView == null) return;
                        iUserCardView.hideLoading();
                        // Local user, info and token stores are cleared on both success and error,
                        // so the user is signed out on this device whatever the server answers.
                        SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                        SPUtils.getInstance().Clear(Config.USER_INFO);
                        SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                        iUserCardView.showToast("退出成功");
                        iUserCardView.ToLoginActivity();
                        // Posted last, after the stores are cleared and navigation to login has
                        // been requested.
                        EventBus.getDefault().post("NO_SUCCESS");
                    }
                });
            }

            @Override
            public void onError() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iUserCardView == null) return;
                        iUserCardView.hideLoading();
                        SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                        SPUtils.getInstance().Clear(Config.USER_INFO);
                        SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                        iUserCardView.showToast("退出成功");
                        iUserCardView.ToLoginActivity();
                        EventBus.getDefault().post("NO_SUCCESS");
                    }
                });
            }
        });

    }

    /**
     * Sends onlineInfo to url. On success it saves the ID number, real name, campus, dormitory and
     * dorm number into USER_INFO, then closes the screen.
     */
    public void addOnlineInfo(final OnlineInfo onlineInfo, String url) {
        iUserCardView.showLoading();
        if (onlineBiz == null)
            onlineBiz = new OnlineBiz();
        onlineBiz.AddOnlineInfo(onlineInfo, url, new IOnlineBiz.AddOnlineListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SPUtils.getInstance().setLocalString(Config.CN, onlineInfo.getIdNumber(), Config.USER_INFO);
                        SPUtils.getInstance().setLocalString(Config.ISNAME, onlineInfo.getRealName(), Config.USER_INFO);
                        SPUtils.getInstance().setLocalString(Config.CAMPUS, onlineInfo.getCampus(), Config.USER_INFO);
                        SPUtils.getInstance().setLocalString(Config.DORMITORY, onlineInfo.getDormitory(),Config.USER_INFO);
                        SPUtils.getInstance().setLocalString(Config.DormNumber, onlineInfo.getDorm_number(),Config.USER_INFO);
                        // The same two events as the bind paths, so subscribers react the same way
                        // to every kind of successful save.
                        EventBus.getDefault().post("CARD");
                        EventBus.getDefault().post("SUCCESSS");
                        if (iUserCardView == null) return;
                        iUserCardView.hideLoading();
                        iUserCardView.Activityfinish();
                    }
                });
            }

            @Override
            public void onError(final Integer error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iUserCardView == null) return;
                        // As in addCard, only error code 1 gets a toast, and every error hides
                        // loading.
                        if (error == 1) {
                            iUserCardView.showToast("上网信息添加请求超时，请稍后再试");
                        }
                        iUserCardView.hideLoading();
                    }
                });
            }
        });
    }

    //获取全部学校信息
    public void getSchoolDate() {
        iUserCardView.showLoading();
        if (schoolListener == null)
            schoolListener = new AllSchoolBiz();
        schoolListener.getSchoolList(new ISchoolListener.SchoolListener() {
            @Override
            public void onSchoolList(List<SchoolInfo> list) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iUserCardView == null) return;
                        iUserCardView.hideLoading();
                        iUserCardView.getSchoolSuccess();
                    }
                });
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iUserCardView == null) return;
                        iUserCardView.hideLoading();
                        iUserCardView.showToast("校区数据加载失败，请稍后再试");

                    }
                });
            }
        });

    }


    @Override
    public void destroy() {
        // Only the sign-out business object and the view are released; the other business objects
        // stay cached.
        iLoginOut = null;
        iUserCardView = null;
        // A null token removes every pending Runnable on this handler. Callbacks that arrive later
        // still post new ones, which is why each Runnable checks the view first.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
