/*
 * Runs login as chained callbacks: log in with the view's credentials, then fetch user info. If
 * the stored profile fields are all present, it goes straight to the VPN step; otherwise a card
 * check runs first and picks the id passed to that step. The VPN step stores the username and
 * password under the VPN file and the username under LOCAL_NAME. It then posts "SUCCESSS" on the
 * default EventBus, hides loading and finishes the activity. On a VPN error it also clears the
 * VPN, CTCC and CMCC files, but login still completes. UI work is posted to a handler bound to the
 * constructing thread, and each posted runnable returns early once destroy has nulled the view.
 */
package com.syravel.vkeeper.presenter.login;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.card.CheckCardBiz;
import com.syravel.vkeeper.https.card.ICheckCardBiz;
import com.syravel.vkeeper.https.user.CallBiz;
import com.syravel.vkeeper.https.user.ICallBiz;
import com.syravel.vkeeper.https.user.getUserInfo.GetUserInfoBiz;
import com.syravel.vkeeper.https.user.getUserInfo.IGetUserInfoBiz;
import com.syravel.vkeeper.https.user.userLogin.IUserBiz;
import com.syravel.vkeeper.https.user.userLogin.UserBiz;
import com.syravel.vkeeper.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserLoginPresenter implements BasePresenter {
    private IUserLoginView userLoginView;
    private IUserBiz userBiz;
    private IGetUserInfoBiz iGetUserInfoBiz;
    private CallBiz vpnBiz;
    private ICheckCardBiz checkCardBiz;
    private Handler handler = new Handler();
    private final Logger logger= LoggerFactory.getLogger(UserLoginPresenter.class);

    public UserLoginPresenter(IUserLoginView userLoginView) {
        this.userLoginView = userLoginView;
    }

    public void login() {
        userLoginView.showLoading();
        if (userBiz == null) {
            userBiz = new UserBiz();
        }
        // The view's credentials are read synchronously here, on the calling thread.
        userBiz.login(userLoginView.getUserInfo(), new IUserBiz.OnLoginListener() {
            @Override
            public void onError(String error) {
                // A failed login only hides loading and shows the failure; no stored file is
                // cleared.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userLoginView == null) return;
                        userLoginView.hideLoading();
                        userLoginView.showFailedError();
                    }
                });
            }

            @Override
            public void onSuccess(String tokens) {
                // The token argument is not used here; the chain continues with the user-info
                // request directly on the callback's thread, not through the handler.
                getUserInfo();
            }
        });
    }

    private void getUserInfo() {
        if (iGetUserInfoBiz == null) {
            iGetUserInfoBiz = new GetUserInfoBiz();
        }
        iGetUserInfoBiz.getUserInfo(new IGetUserInfoBiz.GetUserListener() {
            @Override
            public void onSuccess() {
                // These values are read from USER_INFO after the user-info request succeeds; ou is
                // not part of the null check and is only passed on to the VPN step.
                String ou = SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);
                String cn = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
                String dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
                String dormNumber = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
                String campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
                // All four of cn, dormitory, dormNumber and campus must be non-null to skip the
                // card check; if any one is missing, checkCard runs.
                if (cn != null && dormitory != null && dormNumber != null && campus != null) {
                    getVPN(ou, 0);
                } else {
                    checkCard();
                }
            }

            @Override
            public void onError(final Integer status) {
                // A user-info failure clears the same three files as logout, so the earlier
                // successful login step leaves none of them behind.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //清除本地文件
                        SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                        SPUtils.getInstance().Clear(Config.USER_INFO);
                        SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                        // The files are cleared before this check, so the cleanup happens even
                        // when the view is gone.
                        if (userLoginView == null) return;
                        userLoginView.hideLoading();
                        // Status 1 gets the request-timed-out toast; any other status gets the
                        // re-login toast.
                        if (status == 1) {
                            userLoginView.showToast("请求超时，请稍后再试");
                        } else {
                            userLoginView.showToast("用户信息获取失败,请重新登录");
                        }
                    }
                });
            }
        });
    }

    /**
     * id is 1 only when called from the card check's success path, and 0 otherwise; cn is captured
     * when the call is made, not when the reply arrives.
     */
    private void getVPN(final String ou, final Integer id) {
        final String cn = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
        if (vpnBiz == null) {
            vpnBiz = new CallBiz();
        }
        vpnBiz.vpn(new ICallBiz.getListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userLoginView == null) return;
                        /*
                        存储ｖｐｎ用户信息
                         */
                        SPUtils.getInstance().setLocalString(Config.USER_NAME, userLoginView.getUserInfo().getUsername(), Config.VPN);
                        SPUtils.getInstance().setLocalString(Config.USER_PWD, userLoginView.getUserInfo().getPassword(), Config.VPN);
                        SPUtils.getInstance().setLocalString(Config.LOCAL_NAME, userLoginView.getUserInfo().getUsername(), Config.LOCAL_NAME);
                        // Both branches post "SUCCESSS"; the only difference is that the
                        // login-success toast is skipped when cn is null and id is 1.
                        if (cn == null && id == 1) {
                            EventBus.getDefault().post("SUCCESSS");
                        } else {
                            EventBus.getDefault().post("SUCCESSS");
                            userLoginView.showToast("登录成功");
                        }
                        userLoginView.hideLoading();
                        userLoginView.Activityfinish();
                    }
                });
            }

            @Override
            public void onError(final String info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userLoginView == null) return;
                        SPUtils.getInstance().setLocalString(Config.USER_NAME, userLoginView.getUserInfo().getUsername(), Config.VPN);
                        SPUtils.getInstance().setLocalString(Config.USER_PWD, userLoginView.getUserInfo().getPassword(), Config.VPN);
                        SPUtils.getInstance().setLocalString(Config.LOCAL_NAME, userLoginView.getUserInfo().getUsername(), Config.LOCAL_NAME);
                        // Config.VPN is the same file passed to the two writes just above, and it
                        // is cleared right after them along with the CTCC and CMCC files.
                        SPUtils.getInstance().Clear(Config.VPN);
                        SPUtils.getInstance().Clear("CTCC");
                        SPUtils.getInstance().Clear("CMCC");
                        if (cn == null && id == 1) {
                            EventBus.getDefault().post("SUCCESSS");
                        } else {
                            EventBus.getDefault().post("SUCCESSS");
                            userLoginView.showToast("登录成功");
                        }
                        userLoginView.hideLoading();
                        userLoginView.Activityfinish();
                    }
                });
            }
        }, ou);
    }

    private void checkCard() {
        // ou is captured before the card request and reused for whichever VPN call follows.
        final String ou = SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);
        if (checkCardBiz == null) {
            checkCardBiz = new CheckCardBiz();
        }
        checkCardBiz.checkCard(new ICheckCardBiz.CheckCardListener() {

            @Override
            public void onSuccess(String card) {
                logger.error("card is need to add card");
                SPUtils.getInstance().setLocalString("card", "card", "card");
                getVPN(ou, 1);
            }

            @Override
            public void onError() {
                SPUtils.getInstance().Clear("card");
                logger.error("card not  need to add card");
                getVPN(ou, 0);
            }
        });
    }

    @Override
    public void destroy() {
        userBiz = null;
        // Nulling the view makes any runnable that is still queued return early, and
        // removeCallbacksAndMessages drops those not yet run.
        userLoginView = null;
        iGetUserInfoBiz = null;
        vpnBiz = null;
        checkCardBiz = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
