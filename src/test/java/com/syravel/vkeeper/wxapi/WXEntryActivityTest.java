package com.syravel.vkeeper.wxapi;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.utils.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A26: WeChat's sign-in callback screen. It is declared for WeChat to call; with no WeChat app here a result
 * never comes from WeChat, and one that does not come from it signs nobody in: the screen just closes.
 */
public class WXEntryActivityTest extends AppTest {
    @Test
    public void aCallbackNotFromWeChatSignsNobodyInAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);

        assertTrue(Host.start(WXEntryActivity.class).isFinishing());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(bundle);
        assertTrue(Host.start(WXEntryActivity.class, intent).isFinishing());
        assertNull(SPUtils.getInstance().getLocalString("access_token", "weixin"));
    }
}
