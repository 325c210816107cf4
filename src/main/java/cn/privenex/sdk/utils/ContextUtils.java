package cn.privenex.sdk.utils;

import android.content.Context;

public class ContextUtils {

    /**
     * The running Application, taken from the platform so that no init call is needed; null if
     * the platform does not answer.
     */
    public static Context getAppContext() {
        try {
            // Any failure in this reflective lookup gives null after printing the trace, so
            // callers must check for null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
