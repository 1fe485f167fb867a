/*
 * Sends intents shaped like JPush's broadcasts to the app, then checks what MyReceiver leaves
 * behind. It checks the values kept in SPUtils, the popup shown over the launcher, and the
 * activities started. Every push() idles the main looper, so the receiver and any work it posts
 * have run before a test asserts. Each test starts with the backend up. Tests that need a
 * signed-in user call Host.logIn() before they push or post their EventBus strings.
 */
package com.syravel.vkeeper.receiver;

import static com.syravel.vkeeper.Screens.next;
import static com.syravel.vkeeper.Screens.shown;
import static com.syravel.vkeeper.Screens.started;
import static com.syravel.vkeeper.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;
import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.activitys.MallLoginActivity;
import com.syravel.vkeeper.activitys.MessageActivity;
import com.syravel.vkeeper.activitys.TabActivity;
import com.syravel.vkeeper.activitys.WebViewActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.views.ImageWebDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A22: JPush's broadcasts to MyReceiver (a custom message is kept and offered on the launcher, a notification
 * counts as unread, an opened one leads to the messages) and the push alias and tags set after a login.
 */
public class MyReceiverTest extends AppTest {
    /**
     * Robolectric's application for the test; push() broadcasts through it and takes its package
     * name.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        Host.backend();
    }

    @Test
    public void customMessageIsOfferedOnTheLauncherAndOpensItsPage() throws Exception {
        // The launcher must be up so a message popup has a TabActivity to attach to.
        TabActivity tab = Host.launch();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "今晚停网维护");
        assertEquals("今晚停网维护", SPUtils.getInstance().getLocalString("messageUpdate", "messageUpdate"));
        // Plain text is only stored; popup() gives null because no dialog wraps this tab.
        assertNull(popup(tab));

        // A JSON message with image_url, web_url and title is what brings up the popup.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"image_url\":"
                + "\"https://api.portal-service.example/files/push.png\",\"web_url\":\"https://api.portal.example/pages/notice\","
                + "\"pid\":\"\",\"title\":\"期末停网通知\"}");
        ImageWebDialog popup = popup(tab);
        assertEquals("期末停网通知", text(popup.getWindow().getDecorView(), R.id.text_title));
        // Confirming the popup clears the stored message and opens its page, as the next lines
        // check.
        popup.findViewById(R.id.text_ok).performClick();
        assertNull(SPUtils.getInstance().getLocalString("messageUpdate", "messageUpdate"));

        // The activity started by the click shows the fixed title "消息" and loads the message's
        // web_url as is.
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals("消息", text(web, R.id.toolbarTitle));
        assertEquals("https://api.portal.example/pages/notice",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void openedNotificationLeadsToTheMessagesOnceLoggedIn() throws Exception {
        // Before login, opening a notification leads to MallLoginActivity, not to the messages.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        started(MallLoginActivity.class);

        Host.logIn();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        Intent started = started(MessageActivity.class);
        // The flags must match exactly, so an added flag on the started intent fails this test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    @Test
    public void notificationsCountAsUnreadWhateverTheirExtra() {
        // An empty extra, a malformed one and a JSON one must each bump the unread count: "1",
        // then "2", then "3".
        String[] extras = {"", "{not json", "{\"type\":\"notice\"}"};
        for (int i = 0; i < extras.length; i++) {
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, extras[i]);
            assertEquals(String.valueOf(i + 1), SPUtils.getInstance().getLocalString("message", "message"));
        }
    }

    @Test
    public void loginSetsThePushAliasAndTagsAndLogoutForgetsThem() throws Exception {
        Host.launch();
        EventBus.getDefault().post("SUCCESSS");
        shadowOf(Looper.getMainLooper()).idle();
        // The first post comes before any login, so no alias is stored yet.
        assertNull(SPUtils.getInstance().getLocalString(Config.ALIAS, Config.JPUSH));

        Host.logIn();
        EventBus.getDefault().post("SUCCESSS");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("alias", SPUtils.getInstance().getLocalString(Config.ALIAS, Config.JPUSH));

        // No looper idle follows this post, so the alias must be gone without any posted
        // main-thread task running.
        EventBus.getDefault().post("NO_SUCCESS");
        assertNull(SPUtils.getInstance().getLocalString(Config.ALIAS, Config.JPUSH));
    }

    /** JPush's broadcast to the app, as the manifest declares MyReceiver for it. */
    private void push(String action, String extra, Object value) {
        // The package and the category name the app, as the manifest's filter for MyReceiver
        // expects.
        Intent intent = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        // Integers (the notification id) and Strings are the only value types handled; anything
        // else fails the String cast.
        if (value instanceof Integer) {
            intent.putExtra(extra, (Integer) value);
        } else {
            intent.putExtra(extra, (String) value);
        }
        app.sendBroadcast(intent);
        // Runs the broadcast's delivery and whatever the receiver posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's push popup on top. */
    private static ImageWebDialog popup(TabActivity tab) {
        ImageWebDialog popup = shown(ImageWebDialog.class);
        // The latest shown ImageWebDialog counts only if its context wraps this tab. This keeps
        // another screen's dialog from passing.
        return popup != null && ((ContextWrapper) popup.getContext()).getBaseContext() == tab ? popup : null;
    }
}
