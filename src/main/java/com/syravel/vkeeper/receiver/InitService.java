/*
 * Runs app-wide setup in an IntentService worker thread. It registers a crash handler, starts
 * JPush (resuming push if it was stopped) and configures Umeng analytics. startActionInit sends an
 * explicit intent carrying ACTION_INIT. onHandleIntent runs the setup only for that action, and
 * repeated starts are queued and run the setup again.
 */
package com.syravel.vkeeper.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.utils.CrashHandler;

/**
 * 初始化服务
 */
public class InitService extends IntentService {
    /**
     * Used only as the marker matched in onHandleIntent; intents with any other action are
     * ignored.
     */
    private static final String ACTION_INIT = "com.seltevo.vkeeper.services.action.FOO";


    public InitService() {
        super("InitService");
    }

    /**
     * Starts this service to run the initialization. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionInit(Context context) {
        // Any exception from startService is caught and printed, so callers never see a failure to
        // start.
        try {
            Intent intent = new Intent(context, InitService.class);
            intent.setAction(ACTION_INIT);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent can be null, in which case nothing is initialised.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT.equals(action)) {
                LoadInit();
            }
        }
    }

    private void LoadInit() {
        // The crash handler is set up first, before the push and analytics setup that follows.
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(MyApplication.getAppContext());
        /*********极光推送*******/
        JPushInterface.init(MyApplication.getAppContext());              // 初始化 JPush
        // Push stopped earlier stays stopped after init, so it is explicitly resumed here.
        if (JPushInterface.isPushStopped(MyApplication.getAppContext())) {
            JPushInterface.resumePush(MyApplication.getAppContext());

        }

        // Umeng is told to record uncaught exceptions before analytics is started with the config
        // below.
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Built from the application context, an app key, the channel "Umeng", the OEM analytics
        // scenario type and a final true flag.
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(
                MyApplication.getAppContext(),
                "YOUR_UMENG_APP_KEY", "Umeng",  MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM,true);
        MobclickAgent.startWithConfigure(config);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setCheckDevice(true);

    }
}
