package cn.privenex.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import cn.privenex.sdk.utils.ContextUtils;

/**
 * Device and app values, read once from the running app when the class loads. IMEI and IMSI stay
 * null: Android gives them to no ordinary app since Android 10.
 */
public class CoreConstant {
    public static String DEVIMEI;
    public static String DEVIMSI;
    public static String DEVANDROIDID;
    public static String PKGID;
    public static String APP_VERSION_NAME;
    public static int APP_VERSION_CODE;
    public static int SCR_WIDTH;
    public static int SCR_HEIGHT;

    static {
        // Every field is filled here, once, on the first touch of the class; none is read again
        // afterwards.
        Context context = ContextUtils.getAppContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SCR_WIDTH = metrics.widthPixels;
        SCR_HEIGHT = metrics.heightPixels;
        DEVANDROIDID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        PKGID = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PKGID, 0);
            APP_VERSION_NAME = info.versionName;
            APP_VERSION_CODE = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
