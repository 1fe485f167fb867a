/*
 * Holds the app's input checks (phone, password, real name, ID number, activation code, push
 * tags), masking of phone and ID numbers, and version lookup through the package manager. It also
 * has a click throttle and readers for the saved product JSON. The methods do not depend on each
 * other, except that the throttle keeps its last time in the object. Because the constructor is
 * public, the throttle only spans callers that share one instance, such as the one from
 * getInstance.
 */
package com.syravel.vkeeper.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.MosProductInfo;
import com.syravel.vkeeper.model.ProductFeatures;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 输入校验、号码遮挡、版本信息，以及读取本地保存的商品信息。
 */
public class ValidateUtils {

    private static ValidateUtils instance;
    // 两次点击的最小间隔
    private static final long CLICK_INTERVAL = 1000;
    /**
     * Time of the last allowed click on the elapsedRealtime clock; 0 means no click has been
     * allowed yet, so the first call always passes.
     */
    private long lastClickTime;

    public static synchronized ValidateUtils getInstance() {
        if (instance == null) {
            instance = new ValidateUtils();
        }
        return instance;
    }

    public ValidateUtils() {
    }

    /**
     * true when this click may go on: the previous allowed click was at least CLICK_INTERVAL ago.
     */
    public boolean isClickAllowed() {
        // elapsedRealtime only moves forward and counts deep sleep, so changing the wall clock
        // cannot block or release clicks.
        long now = SystemClock.elapsedRealtime();
        // With a click allowed at 5000 ms, one at 5600 is refused and leaves lastClickTime at
        // 5000, so one at 6000 passes (6000 - 5000 is not below 1000).
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 11 位手机号，1 开头，第二位 3-9。
     */
    public boolean isMobile(String phone) {
        // 13812345678 passes; 12812345678 fails on the second digit, and 10 or 12 digits fail on
        // the length.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码必须为6-20位字母和数字组成。
     */
    public boolean rexCheckPassword(String password) {
        // The two lookaheads reject strings made only of digits or only of letters, so both kinds
        // are needed: abc123 passes, while 123456, abcdef and abc-123 fail.
        return password != null && password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
    }

    /**
     * 真实姓名：2-15 个汉字，少数民族姓名可用 "·" 分隔。
     */
    public boolean verifyRealName(String name) {
        // The dot separator counts toward the 2-15 length.
        return name != null && name.length() >= 2 && name.length() <= 15 && name.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    }

    /**
     * 18 位身份证号：出生日期合法，末位校验码符合 GB 11643。
     */
    public boolean personIdValidation(String id) {
        // The pattern accepts six digits, a year from 1800 to 2099, month 01-12, day 01-31, three
        // digits and a check character; only after that is the checksum computed.
        if (id == null || !id.matches("^\\d{6}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        // The pattern has already made the first 17 characters digits, so each charAt minus '0' is
        // 0 to 9.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // The sum modulo 11 indexes checks: remainder 0 needs 1, remainder 1 needs 0, remainder 2
        // needs X. toUpperCase lets a lowercase x match.
        return Character.toUpperCase(id.charAt(17)) == checks.charAt(sum % 11);
    }

    /**
     * true for a man: the 17th digit of the ID number is odd.
     */
    public Boolean validateCardIsMan(String id) {
        // Index 16 is the 17th character; strings shorter than 17 give false, and id must not be
        // null.
        return id.length() >= 17 && (id.charAt(16) - '0') % 2 == 1;
    }

    /**
     * 激活码：6-32 位字母或数字。
     */
    public Boolean checkMos(String code) {
        // code must not be null; 6 to 32 letters or digits pass, and anything else, including
        // spaces, fails.
        return code.matches("^[0-9A-Za-z]{6,32}$");
    }

    /**
     * 138****1234
     */
    public String getPhone(String phone) {
        // Strings shorter than 11 characters come back unmasked; longer ones keep their first 3
        // and last 4 characters, so 13812345678 gives 138****5678.
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * The ID number with all but the first and the last character hidden.
     */
    public String getCard(String id) {
        return rePlaceIdentification(id, true);
    }

    /**
     * The ID number, with all but its first and last character hidden when hide is true.
     */
    public String rePlaceIdentification(String id, boolean hide) {
        // With hide false, or fewer than 3 characters, there is no middle to hide; an 18-character
        // ID keeps its first and last characters with 16 stars between them.
        if (!hide || id.length() < 3) {
            return id;
        }
        StringBuilder builder = new StringBuilder(id.substring(0, 1));
        for (int i = 1; i < id.length() - 1; i++) {
            builder.append('*');
        }
        return builder.append(id.charAt(id.length() - 1)).toString();
    }

    /**
     * The lookup is for this app's own package, so NameNotFoundException is rethrown unchecked
     * instead of being declared to callers.
     */
    private PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 版本名，例如 2.3.1
     */
    public String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 版本号，与服务器上的 newVersion 比较
     */
    public int getLocalVersion(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * 推送标签与别名：汉字、字母、数字和 _!@#$&*+=.| 。
     */
    public boolean isValidTagAndAlias(String s) {
        // \w adds letters, digits and underscore; the + makes an empty string fail.
        return s != null && s.matches("^[\\u4e00-\\u9fa5\\w!@#$&*+=.|]+$");
    }

    /**
     * Comma-separated tags, each one kept only when it is valid.
     */
    public Set<String> getInPutTags(String tags) {
        // LinkedHashSet keeps the input order and drops repeats; pieces are trimmed before the
        // check, so " a, b,a" gives [a, b], and empty pieces fail and are skipped. tags must not
        // be null.
        Set<String> set = new LinkedHashSet<>();
        for (String tag : tags.split(",")) {
            if (isValidTagAndAlias(tag.trim())) {
                set.add(tag.trim());
            }
        }
        return set;
    }

    /**
     * 商品详情（GetProductByIdBiz 保存），没有时为 null。
     */
    public ProductFeatures getProductInfo() {
        // Both product readers use the same key, so the stored JSON is parsed as whichever class
        // the caller asks for.
        String json = SPUtils.getInstance().getLocalString(Config.PRODUCT_INFO, Config.PRODUCT_INFO);
        return json == null ? null : GsonUtil.GsonToBean(json, ProductFeatures.class);
    }

    /**
     * 激活码商品（MosBiz 保存），没有时为 null。
     */
    public MosProductInfo getMosProductInfo() {
        String json = SPUtils.getInstance().getLocalString(Config.PRODUCT_INFO, Config.PRODUCT_INFO);
        return json == null ? null : GsonUtil.GsonToBean(json, MosProductInfo.class);
    }

    /**
     * true when the activity cls of package pkg is on top of a running task.
     */
    public static boolean isClsRunning(String pkg, String cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks only for the most recent task, so the loop checks at most one
        // top activity; recent Android versions return only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            ComponentName top = task.topActivity;
            if (top != null && top.getPackageName().equals(pkg) && top.getClassName().equals(cls)) {
                return true;
            }
        }
        return false;
    }
}
