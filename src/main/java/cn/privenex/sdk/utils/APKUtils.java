package cn.privenex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class APKUtils {

    /**
     * Whether the package is installed. Only "not found" is caught.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra data. Exceptions other than "not found" reach the caller.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
