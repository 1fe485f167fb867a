/*
 * Base class for the app's activities. onCreate prepares one loading dialog that cannot be
 * cancelled, and the helpers show or hide it, show toasts, open screens with a slide animation and
 * point the user to the accessibility settings. sendMsg combines these helpers: it shows the
 * dialog, asks MsgBiz for an SMS code and posts the result back through handler. The dialog, the
 * toast and the 180-second button countdown therefore run on the handler's thread. Subclasses
 * supply initViews and initEvents.
 */
package com.syravel.vkeeper.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.activitys.CustomActivity;
import com.syravel.vkeeper.https.msg.sendMsg.IMsgBiz;
import com.syravel.vkeeper.https.msg.sendMsg.MsgBiz;
import com.syravel.vkeeper.model.Msg;
import com.syravel.vkeeper.utils.TimerCount;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.ProgressDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity基类：加载动画、提示、界面跳转与短信验证码。子类自己注册 EventBus。
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Kept after onDestroy, since subclasses clear it in their own onDestroy after super.
     */
    protected Handler handler = new Handler();
    /**
     * Created in onCreate. Before that, the show and dismiss helpers only print the exception they
     * catch.
     */
    protected ProgressDialog progressDialog;
    /**
     * Built by the first sendMsg and reused by later calls.
     */
    private IMsgBiz msgBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // The instance returned by createDialog is the one kept and shown.
            progressDialog = progressDialog.createDialog();
            progressDialog.setCancelable(false);
        }
    }

    protected abstract void initViews();

    protected abstract void initEvents();

    /**
     * 显示封装的toast，可在任意线程调用
     */
    protected void showShortToast(String text) {
        Toast.show(this, text, 1, 1);
    }

    /**
     * 显示加载动画
     */
    protected void showLoadingDialog() {
        try {
            // A finishing activity can no longer show a dialog in its window. The isShowing check
            // makes repeated calls harmless.
            if (!isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭加载动画
     */
    protected void dismissLoadingDialog() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面跳转
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    /**
     * 发送短信验证码，成功后按钮开始倒计时
     */
    protected void sendMsg(String phone, String type, final Button button) {
        showLoadingDialog();
        if (msgBiz == null) {
            msgBiz = new MsgBiz();
        }
        msgBiz.getMsgCode(new IMsgBiz.GetMsgListener() {
            @Override
            public void onSuccess(Msg msg) {
                // The listener may be called off the main thread. Posting to handler, which was
                // created along with the activity, moves the dialog, toast and button work onto
                // that handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showShortToast("短信发送成功请注意查收");
                        showSendMsgButton(button);
                    }
                });
            }

            @Override
            public void onError(final Integer error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // Only error code 1 gets a message; for any other code the dialog is just
                        // closed.
                        if (error == 1) {
                            showShortToast("请求超时，请稍后再试");
                        }
                    }
                });
            }
        }, phone, type);
    }

    /**
     * 验证码按钮3分钟倒计时
     */
    protected void showSendMsgButton(Button button) {
        // 180000 ms in total with 1000 ms ticks gives three minutes, one tick per second.
        new TimerCount(180000, 1000, button).start();
    }

    /**
     * 联系客服
     */
    protected void startCustomActivity() {
        startActivity(CustomActivity.class);
    }

    /**
     * 引导打开辅助功能服务（自动安装更新）
     */
    protected void showOpenAccessibilityServiceDialog() {
        // The dialog needs a live window, so nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        new CommomDialog(this, R.style.dialogs, "自动安装新版本需要开启" + getString(R.string.weNet) + "辅助功能服务", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    // Only the confirm button does anything here; on cancel this listener does
                    // nothing.
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    dialog.dismiss();
                }
            }
        }).setTitle("辅助功能").setTitleColor(false).setPositiveButton("去开启").setNegativeButton("取消").show();
    }
}
