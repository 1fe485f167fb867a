/*
 * Tests the customer-service screen against the replacement backend, logging in before each test.
 * The screen shows the school's official account name, either fetched or taken from the "custom"
 * preferences file, where the ou, image and name are kept. A kept entry is used only when its ou
 * matches the user's school; the second test checks this by keeping entries under two different ou
 * values.
 */
package com.syravel.vkeeper.activitys;

import static com.syravel.vkeeper.Screens.next;
import static com.syravel.vkeeper.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.https.product.productInfo.GetProductByIdBiz;
import com.syravel.vkeeper.https.product.productInfo.IGetProductInfoByIdBiz;
import com.syravel.vkeeper.model.ProductFeatures;
import com.syravel.vkeeper.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A20: customer service (CustomActivity) from the order screen's "联系客服": the school's official WeChat account
 * from the backend, kept for next time; copying its name; opening WeChat where there is none.
 */
public class CustomActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        Host.backend();
        Host.logIn();
    }

    @Test
    public void orderScreenOpensCustomerServiceWithTheSchoolsWeChatAccount() throws Exception {
        // One-element array, so the anonymous listener can set a flag that the polling lambda
        // reads.
        final boolean[] stored = new boolean[1];
        // The order screen is started only after the lookup of product P1001 has succeeded.
        new GetProductByIdBiz().getProductInfoById("P1001", new IGetProductInfoByIdBiz.ProductListener() {
            public void onSuccess(ProductFeatures response) {
                stored[0] = true;
            }

            public void onError() {
            }
        });
        Host.until(() -> stored[0]);
        ConfirmOrderActivity order = Host.start(ConfirmOrderActivity.class);
        order.call_phone.performClick();
        CustomActivity custom = next(CustomActivity.class);
        // The name arrives asynchronously. Once it is shown, the school's ou 00001 has been kept
        // in the "custom" preferences.
        Host.until(() -> "vkeeper_kefu".equals(custom.name.getText().toString()));
        assertEquals("00001", SPUtils.getInstance().getLocalString("ou", "custom"));

        // A long press copies the account name to the clipboard.
        custom.name.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("vkeeper_kefu", clipboard.getText().toString());

        // checkActivities(true) makes starting an activity that nothing resolves fail, which the
        // screen reports as WeChat not being installed.
        shadowOf(app).checkActivities(true);
        custom.weixin.performClick();
        toast("检查到您手机没有安装微信，请安装后使用该功能");
    }

    @Test
    public void keptAccountIsShownOnlyForTheUsersOwnSchool() throws Exception {
        // A kept entry under ou 00001 is shown as it is.
        keep("00001", "kept_name");
        CustomActivity custom = Host.start(CustomActivity.class);
        Host.until(() -> "kept_name".equals(custom.name.getText().toString()));

        // Under another ou the kept entry is ignored, and the backend's name is fetched and shown
        // instead.
        keep("00002", "other_school");
        CustomActivity fetched = Host.start(CustomActivity.class);
        Host.until(() -> "vkeeper_kefu".equals(fetched.name.getText().toString()));
    }

    /**
     * Writes the three values the screen keeps, all in the "custom" preferences file.
     */
    private static void keep(String ou, String name) {
        SPUtils.getInstance().setLocalString("ou", ou, "custom");
        SPUtils.getInstance().setLocalString("image", "https://api.portal-service.example/files/custom.png", "custom");
        SPUtils.getInstance().setLocalString("name", name, "custom");
    }
}
