/*
 * Serves a product screen by looking up a product by number and by refreshing the user's details.
 * Both requests show the loading view first and hide it again in the posted callback. After the
 * user-info request, success and error both read four stored fields from the USER_INFO store: the
 * view goes to goDetails when all four are present and to CardCheckSuccess otherwise. destroy
 * clears pending posts on this instance's Handler.
 */
package com.syravel.vkeeper.presenter.mos;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.mos.getProductByNum.IMosBiz;
import com.syravel.vkeeper.https.mos.getProductByNum.MosBiz;
import com.syravel.vkeeper.https.user.getUserInfo.GetUserInfoBiz;
import com.syravel.vkeeper.https.user.getUserInfo.IGetUserInfoBiz;
import com.syravel.vkeeper.model.MosProductInfo;
import com.syravel.vkeeper.utils.SPUtils;

public class MosPresenter implements BasePresenter {
    private MosUiView baseUiView;
    /**
     * Per instance; callbacks are posted here so the view is touched on the Looper of the thread
     * that built the presenter.
     */
    private Handler handler = new Handler();
    private MosProductInfo mosProductInfo;
    private MosBiz iMosBiz;
    private GetUserInfoBiz iGetUserInfoBiz;
    private int check_card = 0;

    public MosPresenter(MosUiView baseUiView) {
        this.baseUiView = baseUiView;
    }

    //查询该商品信息
    public void getProductInfo(String num) {
        baseUiView.showLoading();
        if (iMosBiz == null) {
            iMosBiz = new MosBiz();
        }
        iMosBiz.findMosByNum(num, new IMosBiz.MosListener() {
            @Override
            public void onSuccess(MosProductInfo info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The found product is not passed to the view; the view only learns that
                        // the lookup succeeded.
                        baseUiView.showSuccess();
                        baseUiView.hideLoading();
                    }
                });
            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 is the timeout case shown by the toast; other codes just hide the
                        // loading view.
                        if (code == 1) {
                            baseUiView.showToast("请求超时，请稍后再试");
                        }
                        baseUiView.hideLoading();
                    }
                });
            }
        });
    }

    //获取用户详细信息
    public void getUserInfo() {
        baseUiView.showLoading();
        if (iGetUserInfoBiz == null) {
            iGetUserInfoBiz = new GetUserInfoBiz();
        }
        iGetUserInfoBiz.getUserInfo(new IGetUserInfoBiz.GetUserListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback carries no data, so the routing reads the four values saved
                        // in the USER_INFO store.
                        String dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY,Config.USER_INFO);
                        String dormNumber = SPUtils.getInstance().getLocalString(Config.DormNumber,Config.USER_INFO);
                        String campus = SPUtils.getInstance().getLocalString(Config.CAMPUS,Config.USER_INFO);
                        String cn = SPUtils.getInstance().getLocalString(Config.CN,Config.USER_INFO);
                        // Only null counts as missing: if campus was never stored the view gets
                        // CardCheckSuccess, but an empty string passes and leads to goDetails.
                        if (dormitory!=null&&dormNumber!=null&&campus!=null&&cn!=null){
                            baseUiView.goDetails();
                        }else {
                            baseUiView.CardCheckSuccess();
                        }
                        baseUiView.hideLoading();
                    }
                });
            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed fetch routes the same way, using whatever was stored earlier,
                        // so the user still moves on from this screen.
                        String dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY,Config.USER_INFO);
                        String dormNumber = SPUtils.getInstance().getLocalString(Config.DormNumber,Config.USER_INFO);
                        String campus = SPUtils.getInstance().getLocalString(Config.CAMPUS,Config.USER_INFO);
                        String cn = SPUtils.getInstance().getLocalString(Config.CN,Config.USER_INFO);
                        if (dormitory!=null&&dormNumber!=null&&campus!=null&&cn!=null){
                            baseUiView.goDetails();
                        }else {
                            baseUiView.CardCheckSuccess();
                        }
                        baseUiView.hideLoading();
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        // Only posts pending at this moment are removed; the view and the user-info business
        // object stay referenced.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        iMosBiz = null;
    }
}
