/*
 * Holds a helper that strips trailing ".0" segments from version text.
 */
package cn.privenex.sdk.utils;

public class StringUtils {

    /**
     * Drops trailing ".0" parts, so "2.061.0" becomes "2.061".
     */
    public static String TrimVersion(String version) {
        // The loop removes each ".0" in turn, so "1.0.0" becomes "1", and a null version throws.
        while (version.endsWith(".0")) {
            version = version.substring(0, version.length() - 2);
        }
        return version;
    }
}
