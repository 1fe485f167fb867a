/*
 * Runs sign-up for one view: it checks a phone number, loads schools, and on registration chains
 * register, login, user-info fetch, the VPN call and an order download, each step starting from
 * the previous step's callback. Results reach the view through one Handler, so view calls run on
 * the thread that built the presenter, and each posted task first checks that destroy has not
 * cleared the view. Shared preferences are cleared or written along the way, and the last step,
 * whether it succeeds or fails, posts Config.REGISTER and a string event on the default EventBus
 * and finishes the activity.
 */
package com.syravel.vkeeper.presenter.register;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.orders.downOrder.DownOrderBiz;
import com.syravel.vkeeper.https.orders.downOrder.IDownOrder;
import com.syravel.vkeeper.https.register.IRegisterBiz;
import com.syravel.vkeeper.https.register.RegisterBiz;
import com.syravel.vkeeper.https.register.checkPhone.CheckPhoneRegisterBiz;
import com.syravel.vkeeper.https.register.checkPhone.ICheckPhoneIsRegister;
import com.syravel.vkeeper.https.school.ISchoolListener;
import com.syravel.vkeeper.https.school.SchoolBiz;
import com.syravel.vkeeper.https.user.CallBiz;
import com.syravel.vkeeper.https.user.ICallBiz;
import com.syravel.vkeeper.https.user.User;
import com.syravel.vkeeper.https.user.getUserInfo.GetUserInfoBiz;
import com.syravel.vkeeper.https.user.getUserInfo.IGetUserInfoBiz;
import com.syravel.vkeeper.https.user.userLogin.IUserBiz;
import com.syravel.vkeeper.https.user.userLogin.UserBiz;
import com.syravel.vkeeper.model.DownOrder;
import com.syravel.vkeeper.model.SchoolInfo;
import com.syravel.vkeeper.utils.SPUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserRegisterPresenter implements BasePresenter {
    /**
     * Cleared by destroy; each posted task returns early when it is null, because service
     * callbacks can still arrive after the screen is gone.
     */
    private IUserRegisterView userRegisterView;
    private IRegisterBiz registerBiz;
    private ISchoolListener schoolListener;
    private IUserBiz iUserBiz;
    private IGetUserInfoBiz iGetUserInfoBiz;
    private IDownOrder iDownOrder;
    private ICheckPhoneIsRegister checkPhoneIsRegister;
    private CallBiz vpnBiz;
    /**
     * Bound to the Looper of the constructing thread, so the presenter must be created on a thread
     * that has one; every view update is posted here.
     */
    private Handler handler = new Handler();
    private final Logger logger = LoggerFactory.getLogger(UserRegisterPresenter.class);
    public UserRegisterPresenter(IUserRegisterView userRegisterView) {
        this.userRegisterView = userRegisterView;
    }

    /**
     * Shows loading and creates SchoolBiz once, on first use; success hands the list to the view,
     * and failure only hides loading and shows a timeout toast.
     */
    public void getSchoolDate(){
        userRegisterView.showLoading();
        if (schoolListener == null){
            schoolListener = new SchoolBiz();
        }
        schoolListener.getSchoolList(new ISchoolListener.SchoolListener() {
            @Override
            public void onSchoolList(final List<SchoolInfo> list) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userRegisterView == null) return;
                        userRegisterView.getSchoolList(list);
                        userRegisterView.hideLoading();
                    }
                });
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userRegisterView == null) return;
                        userRegisterView.hideLoading();
                        userRegisterView.showToast("请求超时，请稍后再试");
                    }
                });

            }
        });
    }


    /**
     * Sends the view's UserInfo to the register service; success continues into login with the
     * same username and password, so loading stays visible until the whole chain ends.
     */
    public void register(){
        userRegisterView.showLoading();
        if (registerBiz == null)
             registerBiz = new RegisterBiz();
        registerBiz.Register(userRegisterView.getUserInfo(), new IRegisterBiz.RegisterListener() {
            @Override
            public void onSuccess(String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The card store is cleared before the view check, so this happens even if
                        // the presenter has been destroyed.
                        SPUtils.getInstance().Clear("card");
                        if (userRegisterView == null) return;
                        login(userRegisterView.getUserInfo().getPerson().getUsername(),
                                userRegisterView.getUserInfo().getPerson().getPassword());
                    }
                });
            }

            @Override
            public void onError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userRegisterView == null) return;
                        userRegisterView.hideLoading();
                        // An error string of exactly "400" only hides loading; any other string is
                        // shown to the user as given.
                        if (!error.equals("400"))
                            userRegisterView.showToast(error);
                    }
                });
            }
        });
    }

    /**
     * Logs in with the credentials just registered; failure shows the error and closes the screen,
     * while success moves on to fetching user info without touching the view.
     */
    private void login(String name, String pwd) {
        final User user = new User();
        user.setUsername(name);
        user.setPassword(pwd);
        if (null == iUserBiz)
            iUserBiz = new UserBiz();
        iUserBiz.login(user, new IUserBiz.OnLoginListener() {
            @Override
            public void onError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userRegisterView == null) return;
                        userRegisterView.hideLoading();
                        userRegisterView.showToast(error);
                        userRegisterView.Activityfinish();
                    }
                });
            }

            @Override
            public void onSuccess(String s) {
                // Runs directly on the service's callback thread rather than through the handler.
                getUserInfo();
            }
        });
    }

    /**
     * Fetches the profile after login; on success the stored OU value is handed to getVPN.
     */
    private void getUserInfo() {
        if (null == iGetUserInfoBiz)
            iGetUserInfoBiz = new GetUserInfoBiz();
        iGetUserInfoBiz.getUserInfo(new IGetUserInfoBiz.GetUserListener() {
            @Override
            public void onSuccess() {
                // The string read from Config.OU / Config.USER_INFO is what getVPN passes on as
                // its ou argument.
                String ou = SPUtils.getInstance().getLocalString(Config.OU,Config.USER_INFO);
                getVPN(ou);
            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the local user, user-info and token stores are wiped before
                        // the view check, so a half-finished login leaves no session data behind;
                        // code 1 selects the timeout message and any other code the generic
                        // failure message.
                        SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                        SPUtils.getInstance().Clear(Config.USER_INFO);
                        SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                        if (userRegisterView == null) return;
                        userRegisterView.hideLoading();
                        if (code == 1)
                            userRegisterView.showToast("请求超时，请重新登录");
                        else
                            userRegisterView.showToast("用户信息获取失败,请重新登录");
                    }
                });
            }
        });
    }

    /**
     * Asks the service whether the phone is already registered, with the phone passed after the
     * listener; a success reply means the number is taken, so only a toast is shown.
     */
    public void checkPhone(String phone){
        userRegisterView.showLoading();
        if (null == checkPhoneIsRegister)
            checkPhoneIsRegister = new CheckPhoneRegisterBiz();
        checkPhoneIsRegister.checkPhoneIsRegister(new ICheckPhoneIsRegister.CheckListener() {
            @Override
            public void onSuccess(String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userRegisterView == null) return;
                        userRegisterView.hideLoading();
                        userRegisterView.showToast("账号已存在");
                    }
                });
            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userRegisterView == null) return;
                        userRegisterView.hideLoading();
                        // Code 1024 is the only reply that lets sign-up continue, through
                        // ToSendMsg; code 1 gives the timeout toast, and any other code, for
                        // example 500, gives the server error toast.
                        if (code == 1024)
                            userRegisterView.ToSendMsg();
                        else if (code == 1)
                            userRegisterView.showToast("请求超时，请稍后再试");
                        else
                            userRegisterView.showToast("服务器异常");
                    }
                });
            }
        },phone);
    }
    /**
     * Calls the VPN service with the OU; both outcomes write the username under LOCAL_NAME and the
     * username and password into the VPN store, then continue to downOrder, so a VPN failure does
     * not stop registration.
     */
    private void getVPN(String ou) {
        if (vpnBiz == null)
            vpnBiz = new CallBiz();
        vpnBiz.vpn(new ICallBiz.getListener() {
            @Override
            public void onSuccess() {
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                       if (userRegisterView == null) return;
                       SPUtils.getInstance().setLocalString(Config.LOCAL_NAME,userRegisterView.getUserInfo().getPerson().getUsername(),Config.LOCAL_NAME);
                       SPUtils.getInstance().setLocalString(Config.USER_NAME,userRegisterView.getUserInfo().getPerson().getUsername(),Config.VPN);
                       SPUtils.getInstance().setLocalString(Config.USER_PWD,userRegisterView.getUserInfo().getPerson().getPassword(),Config.VPN);
                   }
               });

                // Started from the callback itself, so the download is not ordered after the
                // posted preference writes.
                downOrder();
            }

            @Override
            public void onError(String error) {
                logger.error(error);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userRegisterView == null) return;
                        SPUtils.getInstance().setLocalString(Config.LOCAL_NAME,userRegisterView.getUserInfo().getPerson().getUsername(),Config.LOCAL_NAME);
                        SPUtils.getInstance().setLocalString(Config.USER_NAME,userRegisterView.getUserInfo().getPerson().getUsername(),Config.VPN);
                        SPUtils.getInstance().setLocalString(Config.USER_PWD,userRegisterView.getUserInfo().getPerson().getPassword(),Config.VPN);
                        SPUtils.getInstance().Clear(Config.VPN);
                        SPUtils.getInstance().Clear("CMCC");
                        SPUtils.getInstance().Clear("CTCC");
                    }
                });
                downOrder();

            }
        },ou);
    }

    /**
     * Downloads the latest order; both outcomes post the same two EventBus events and finish the
     * activity, differing only in how they treat the news preferences.
     */
    private void downOrder (){
        if (iDownOrder == null)
            iDownOrder = new DownOrderBiz();
        iDownOrder.down(new IDownOrder.DownListener() {
            @Override
            public void onSuccess(final DownOrder downOrder) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The news flag and title are stored only when an order came back with
                        // both a product name and a pid; otherwise the news store keeps whatever
                        // it already held.
                        if (downOrder != null && downOrder.getProduct().getName() != null && downOrder.getProduct().getPid() != null) {
                            SPUtils.getInstance().setLocalString("news", "news", "news");
                            SPUtils.getInstance().setLocalString("title", downOrder.getProduct().getName(), "news");
                        }
                        // These events are posted before the view check, so listeners learn of the
                        // registration even if the presenter was destroyed.
                        EventBus.getDefault().post(Config.REGISTER);
                        EventBus.getDefault().post("SUCCESSS");
                        if (userRegisterView == null) return;
                        userRegisterView.hideLoading();
                        userRegisterView.Activityfinish();
                    }
                });
            }
            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing here means a failed download leaves no news flag or title from
                        // earlier.
                        SPUtils.getInstance().Clear("news");
                        if (userRegisterView == null) return;
                        userRegisterView.hideLoading();
                        userRegisterView.Activityfinish();
                        // On this path the events are posted only while the view is still set, and
                        // after the activity has been asked to finish.
                        EventBus.getDefault().post(Config.REGISTER);
                        EventBus.getDefault().post("SUCCESSS");
                    }
                });
            }
        });
    }

    /**
     * Drops the services and the view, and removes every pending handler task; tasks posted later
     * still run but stop at the view null check, while any preference clears placed before that
     * check still take effect.
     */
    @Override
    public void destroy() {
        registerBiz = null;
        schoolListener = null;
        iUserBiz = null;
        iGetUserInfoBiz = null;
        vpnBiz = null;
        userRegisterView = null;
        checkPhoneIsRegister = null;
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
