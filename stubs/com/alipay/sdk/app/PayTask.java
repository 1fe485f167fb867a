/*
 * Stand-in for Alipay's SDK pay call (com.alipay.sdk.app.PayTask from com.alipay.sdk:alipaysdk-android).
 * Billing is not rebuilt: the real call hands the order to the Alipay app and waits for the payment; this
 * one always answers unpaid (resultStatus 6001, the payer left without paying). Only test code can make it
 * answer paid, through the package-private answerPaid (tests in this package, under src/test/java).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** set by tests only: while true, pay calls answer paid (resultStatus 9000) */
    static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order string; answers "resultStatus", "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
