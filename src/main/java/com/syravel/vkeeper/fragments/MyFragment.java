/*
 * Supplies shared behaviour for the app's fragments: a loading dialog, toasts, a screen-transition
 * animation, display metrics and reading a stored MessageInfo. A forced logout goes through
 * down(), which posts state codes to MyHandler: 0 shows the dialog, and 1 or 2 dismisses it with a
 * success or failure toast. The handler exists only once setUserVisibleHint has reported the
 * fragment visible, so down() expects that call to have happened first. Hiding the fragment drops
 * any messages still waiting in the handler.
 */
package com.syravel.vkeeper.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.downNet.DownBiz;
import com.syravel.vkeeper.https.downNet.IDown;
import com.syravel.vkeeper.model.MessageInfo;
import com.syravel.vkeeper.others.cache.MyBitmapUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.views.ProgressDialog;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment基类
 */
public abstract class MyFragment extends Fragment {

    protected ProgressDialog progressDialog;
    private MyBitmapUtils myBitmapUtils;
    private MyHandler handler;
    /**
     * The logger is named after MyFragment even in subclasses, because it uses the class literal
     * rather than getClass().
     */
    protected final Logger logger = LoggerFactory.getLogger(MyFragment.class);
    private String loginName;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The handler is made once, the first time the fragment becomes visible, and is reused on
        // later visible hints.
        if(getUserVisibleHint()){
            if(handler==null){
                handler=new MyHandler(this);
            }
        }else{
            if(handler!=null){
                // Passing null removes every pending message and callback, so queued dialog and
                // toast updates are dropped when the fragment is hidden; messages sent afterwards
                // are still delivered.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built only when an activity is attached; otherwise it stays null and the
        // show and dismiss helpers below do nothing. The instance kept is the one returned by
        // createDialog().
        if (progressDialog == null && getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog = progressDialog.createDialog();
        }
        if (null == myBitmapUtils) {
            myBitmapUtils = new MyBitmapUtils();
        }
    }

    /**
     * 关闭加载动画
     */
    protected void dismissLoadingDialog() {
        try {
            // Checking isShowing() makes repeated calls harmless, and any exception from the
            // dialog is printed instead of propagating.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载动画
     */
    protected void showLoadingDialog() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示封装的toast
     */
    protected void showShortToast(String string) {
        try {
            // The application context is used, so the toast does not depend on the fragment still
            // having an activity.
            Toast.show(MyApplication.getAppContext(), string, 1, 1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 主动下线
     */
    @SuppressLint("HandlerLeak")
    public void down() {
        // Message 0 shows the dialog before the request starts; the listener later sends 1 on
        // success or 2 on error, and each is handled on the handler's thread.
        handler.sendEmptyMessage(0);
        if (down == null) {
            down = new DownBiz();
        }
        down.down(new IDown.DownListener() {
            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(2);
            }
        });
    }
    private IDown down;

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        private final WeakReference<MyFragment> mFragmentReference;
        MyHandler(MyFragment fragment) {
            mFragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment is held weakly; once it has been collected, messages are ignored.
            MyFragment fragment = mFragmentReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    progressDialog.show();
                    break;
                case 1:
                    progressDialog.dismiss();
                    showShortToast("下线请求成功，请稍后尝试");
                    break;
                case 2:
                    progressDialog.dismiss();
                    showShortToast("下线失败");
                    break;
                case 3:
                    progressDialog.dismiss();
                    showShortToast("当前网络不通请连接至可用的网络");
                    break;
            }
        }
    }

    /**
     * 界面跳转动画
     */
    public void goAnim() {
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
    }


    public DisplayMetrics getMetrics() {
        // getActivity() is used without a check, so this must only be called while the fragment is
        // attached.
        WindowManager windowManager = getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public MessageInfo getMessageInfo() {
        String json = SPUtils.getInstance().getLocalString(Config.MESSAGEINFO, Config.MESSAGEINFO);
        MessageInfo messageInfo = null;
        // When getLocalString returns null, the method returns null; otherwise Gson parses the
        // JSON into a MessageInfo.
        if (null != json) {
            messageInfo = new Gson().fromJson(json, new TypeToken<MessageInfo>() {
            }.getType());
        }
        return messageInfo;
    }

}
