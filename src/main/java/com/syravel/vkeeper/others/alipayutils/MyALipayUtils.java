/*
 * Runs an Alipay payment. toALiPay starts a thread because PayTask.payV2 blocks until the user
 * finishes, then posts the result map to the main-thread handler. That handler broadcasts success
 * over EventBus or shows a toast, and instances are created only through ALiPayBuilder.build.
 */
package com.syravel.vkeeper.others.alipayutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.syravel.vkeeper.utils.Toast;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 支付宝支付：PayTask 在子线程里等待支付结果，结果回到主线程。
 * resultStatus "9000" 发送 "PAY_SUCCESS"，其他结果提示未支付。
 */
public class MyALipayUtils {
    private static final Logger logger = LoggerFactory.getLogger(MyALipayUtils.class);
    /**
     * Bound to the main looper, so the EventBus post and the toast run on the UI thread and not on
     * the payment thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MyALipayUtils() {
    }

    public void toALiPay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                logger.error("alipay result " + result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The constant comes first, so a result map without resultStatus takes the
                        // toast branch.
                        if ("9000".equals(result.get("resultStatus"))) {
                            EventBus.getDefault().post("PAY_SUCCESS");
                        } else {
                            Toast.show(activity, "支付未完成", 1, 1);
                        }
                    }
                });
            }
        }).start();
    }

    public static class ALiPayBuilder {
        public MyALipayUtils build() {
            return new MyALipayUtils();
        }
    }
}
