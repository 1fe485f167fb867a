package com.syravel.vkeeper.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.CommomDialog;

/**
 * Tells the phone makers whose systems need special handling apart.
 */
public class Rom {
    private static Rom rom;

    public static Rom getInstances() {
        if (rom == null) {
            rom = new Rom();
        }
        return rom;
    }

    public boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isSamSung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * On vivo, EMUI and Samsung phones, whose systems close background apps and with them the
     * VPN, asks once to let the app run in the background; "前往设置" opens the app's settings
     * page. The answer is remembered in SP notification/notification, which logging out clears.
     */
    public void checkVpnPhoneRom(final Activity activity) {
        if (!(isVivo() || isEmui() || isSamSung()) || activity.isFinishing()) {
            return;
        }
        SPUtils.getInstance().setLocalString("notification", "notification", "notification");
        new CommomDialog(activity, R.style.dialogs, "为保证VPN连接不被系统断开，请在手机设置中允许"
                + activity.getString(R.string.weNet) + "自启动、后台运行并显示通知", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    dialog.dismiss();
                }
            }
        }).setTitle("保持连接提示").setTitleColor(false).setPositiveButton("前往设置").setNegativeButton("知道了").show();
    }
}
