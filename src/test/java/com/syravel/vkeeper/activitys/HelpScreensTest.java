package com.syravel.vkeeper.activitys;

import static com.syravel.vkeeper.Screens.answer;
import static com.syravel.vkeeper.Screens.next;
import static com.syravel.vkeeper.Screens.row;
import static com.syravel.vkeeper.Screens.tab;
import static com.syravel.vkeeper.Screens.tap;
import static com.syravel.vkeeper.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.fragments.HelpWebFragment;
import com.syravel.vkeeper.others.errorhelp.SAXErrorText;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.strongswan.android.logic.CharonVpnService;

/**
 * A19: the pages the app shows from its assets, each reached the way the code reaches it: the service agreement
 * from the registration screen, the WeChat guide from the home grid, the VPN help from a failed dial's error
 * dialog, and the help centre (nothing starts it) with its error-code pages and its "contact us" web page.
 */
public class HelpScreensTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        Host.backend();
    }

    @Test
    public void registrationAgreementAndHomeGridOpenTheirAssetPages() throws Exception {
        RegisterActivity register = Host.start(RegisterActivity.class);
        register.findViewById(R.id.agreement_btn).performClick();
        HelpPaperActivity paper = next(HelpPaperActivity.class);
        assertEquals("WeNet服务协议", paper.toolbar.getText().toString());
        assertAssetPage("WeNetServiceAgreement.html", paper.webView);

        TabActivity tab = tab(0);
        tap(row(tab.findViewById(R.id.recycler), 0));
        GoWechatActivity wechat = next(GoWechatActivity.class);
        assertEquals("业务办理", wechat.toolbar.getText().toString());
        assertAssetPage("go_wechat.html", wechat.webView);
    }

    @Test
    public void failedDialOffersTheVpnHelp() throws Exception {
        Host.bindVpnStateService();
        Host.wifi();
        // a dial server whose name does not resolve here
        SPUtils.getInstance().setLocalString(Config.VPNHOST, "vpn-gone.campus.example", "CMCC");
        VpnDialActivity dial = Host.start(VpnDialActivity.class);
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
        answer("错误码:连接失败", true);
        VpnHelpActivity help = next(VpnHelpActivity.class);
        assertEquals("VPN帮助中心", help.toolbarTitle.getText().toString());
        assertAssetPage("help.html", help.webView);
    }

    @Test
    public void helpCentreShowsACodesHelpListsTheCodesAndOpensContactUs() throws Exception {
        HelpActivity help = Host.start(HelpActivity.class,
                new Intent(app, HelpActivity.class).putExtra("EXTRA_HELP_CODE", "801"));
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
        WebViewActivity web = next(WebViewActivity.class);
        assertAssetPage("wenet/index.html", web.findViewById(R.id.web_view));
    }

    /** The help file's reader keeps a text whole that the parser hands over in pieces (here around an entity). */
    @Test
    public void helpTextInPiecesIsKeptWhole() throws Exception {
        SAXErrorText reader = new SAXErrorText("help", "code", "content");
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(
                "<helps><help><code>691</code><content>账号 &amp; 密码有误</content></help></helps>"
                        .getBytes(StandardCharsets.UTF_8)), reader);
        assertEquals("账号 & 密码有误", reader.getList_errors().get(0).getText());
    }

    private String helpText(HelpActivity help, int id) {
        return text(help.getSupportFragmentManager().findFragmentById(R.id.mHelp_frame).getView(), id);
    }

    /** The WebView was told to load the asset, and the asset is a page that is there. */
    private void assertAssetPage(String asset, WebView webView) throws Exception {
        assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());
        try (InputStream in = app.getAssets().open(asset)) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("</html>"));
        }
    }
}
