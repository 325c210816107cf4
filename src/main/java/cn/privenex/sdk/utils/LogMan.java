/*
 * Passes info-level messages straight to Android's Log under the given tag.
 */
package cn.privenex.sdk.utils;

import android.util.Log;

public class LogMan {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
