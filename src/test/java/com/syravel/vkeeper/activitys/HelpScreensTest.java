package com.syravel.vkeeper.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.fragments.HelpWebFragment;
import com.syravel.vkeeper.fragments.LoginFragment;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.strongswan.android.logic.CharonVpnService;

/**
 * A19: the pages the app shows from its assets, each reached the way the code reaches it: the service agreement
 * from the registration screen, the WeChat guide from the home grid, the VPN help from a failed dial's error
 * dialog, and the help centre (nothing starts it) with its error-code pages and its "contact us" web page.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        Host.backend();
    }

    @Test
    public void registrationAgreementAndHomeGridOpenTheirAssetPages() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.agreement_btn).performClick();
        HelpPaperActivity paper = Robolectric.buildActivity(HelpPaperActivity.class,
                started(register, HelpPaperActivity.class)).setup().get();
        assertEquals("WeNet服务协议", paper.toolbar.getText().toString());
        assertAssetPage("WeNetServiceAgreement.html", paper.webView);

        Host.bindVpnStateService();
        ActivityController<TabActivity> launcher = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tab = launcher.get();
        RecyclerView grid = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) grid = f.getView().findViewById(R.id.recycler);
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        GoWechatActivity wechat = Robolectric.buildActivity(GoWechatActivity.class,
                started(tab, GoWechatActivity.class)).setup().get();
        assertEquals("业务办理", wechat.toolbar.getText().toString());
        assertAssetPage("go_wechat.html", wechat.webView);
        launcher.pause().stop().destroy();
    }

    @Test
    public void failedDialOffersTheVpnHelp() throws Exception {
        Host.bindVpnStateService();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a dial server whose name does not resolve here
        SPUtils.getInstance().setLocalString(Config.VPNHOST, "vpn-gone.campus.example", "CMCC");
        ActivityController<VpnDialActivity> dialler = Robolectric.buildActivity(VpnDialActivity.class).setup();
        VpnDialActivity dial = dialler.get();
        dial.actUser.setText("2021000001");
        dial.actPassword.setText("abc12345");
        dial.actLogin.performClick();
        // the user allows the app's VPN in the system's dialog
        shadowOf(dial).receiveResult(shadowOf(dial).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent charon = shadowOf(app).getNextStartedService();
        while (!charon.getComponent().getClassName().equals(CharonVpnService.class.getName())) {
            charon = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(CharonVpnService.class, charon).create().startCommand(0, 1);
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof CommomDialog
                && ShadowDialog.getLatestDialog().isShowing());

        CommomDialog error = (CommomDialog) ShadowDialog.getLatestDialog();
        assertEquals("错误码:连接失败", ((TextView) error.findViewById(R.id.title)).getText().toString());
        error.findViewById(R.id.submit).performClick();
        VpnHelpActivity help = Robolectric.buildActivity(VpnHelpActivity.class,
                started(dial, VpnHelpActivity.class)).setup().get();
        assertEquals("VPN帮助中心", help.textView.getText().toString());
        assertAssetPage("help.html", help.webView);
        dialler.pause().stop().destroy();
    }

    @Test
    public void helpCentreShowsACodesHelpListsTheCodesAndOpensContactUs() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(app, HelpActivity.class).putExtra("EXTRA_HELP_CODE", "801")).setup().get();
        assertEquals("错误码：801", helpText(help, R.id.help_title));
        assertTrue(helpText(help, R.id.help_content).startsWith("无法解析拨号服务器地址"));

        help.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LIST_UI", HelpWebFragment.currentUI);
        ListView list = help.findViewById(R.id.help_list);
        assertEquals(9, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("错误码：691", helpText(help, R.id.help_title));
        assertEquals("691", help.helpEditText.getText().toString());

        help.call_phone.performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                started(help, WebViewActivity.class)).setup().get();
        assertAssetPage("wenet/index.html", web.findViewById(R.id.web_view));
    }

    private String helpText(HelpActivity help, int id) {
        return ((TextView) help.getSupportFragmentManager().findFragmentById(R.id.mHelp_frame).getView()
                .findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The WebView was told to load the asset, and the asset is a page that is there. */
    private void assertAssetPage(String asset, WebView webView) throws Exception {
        assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());
        try (InputStream in = app.getAssets().open(asset)) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("</html>"));
        }
    }

    /** A click after the double-click guard's interval (its last click may be from another test's clock). */
    private static void click(View v) throws Exception {
        Field last = ValidateUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(ValidateUtils.getInstance(), 0);
        assertTrue(v.performClick());
    }
}
