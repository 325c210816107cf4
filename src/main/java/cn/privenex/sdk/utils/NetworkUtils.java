package cn.privenex.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * The active network's kind: "wifi", "mobile" for any other, "none" when not connected.
     */
    public static String getNetworkType() {
        // Throws NullPointerException if getAppContext returns null.
        ConnectivityManager manager = (ConnectivityManager) ContextUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Any connected type other than Wi-Fi, ethernet included, is reported as "mobile".
        return info == null || !info.isConnected() ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
