/*
 * Builds error reports. The static factory wraps a throwable together with its source class, ad,
 * type, key, description and extra arguments, and getPostData turns all of that into a sorted
 * string map for upload. The stack trace is rendered to text, gzip-compressed and Base64-encoded
 * into one field. That field sits next to versions, network type, device identifiers, app package
 * and version, and the ad's search ID. Each step catches and prints its own failures, so a broken
 * report comes back partly filled instead of throwing.
 */
package cn.privenex.sdk.report.bugman;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.CoreConstant;
import cn.privenex.sdk.common.SdkVersion;
import cn.privenex.sdk.utils.ContainerUtils;
import cn.privenex.sdk.utils.NetworkUtils;
import cn.privenex.sdk.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/**
 * 执行错误上报。
 */
public abstract class Msg {
    public int what = 0;

    /**
     * Always returns a ThrowableMsg, so callers only ever see the Msg type.
     */
    public static Msg tookNewMsg(Class clazz, AdsObject adsObject, String type, String key, String desc, Map<String, String> extraArgs, Throwable e) {
        return new ThrowableMsg(clazz, adsObject, type, key, desc, extraArgs, e);
    }

    public Map<String, String> getPostData() {
        throw new RuntimeException("Instance not present");
    }

    /**
     * Renders the stack trace into an in-memory buffer in the platform default charset; a null
     * throwable fails inside the try and yields the empty string.
     */
    private static String exceptionToString(Throwable e) {
        String result = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            e.printStackTrace(ps);
            ps.flush();
            result = baos.toString();
            baos.close();
            ps.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    private static class ThrowableMsg extends Msg {
        private String mType;
        private String mKey;
        private String mDesc;
        private Throwable mException;
        private String objClassName;

        private AdsObject mAdsObject;
        private Map<String, String> mExtraArgs = Collections.emptyMap();

        /**
         * Fields are set in order inside one try, so a null clazz stops at getName, leaving the
         * class name and ad null and the extra arguments at their empty default. A non-empty
         * extraArgs map is kept by reference.
         */
        private ThrowableMsg(Class clazz, AdsObject adsObject, String type, String key, String desc, Map<String, String> extraArgs, Throwable e) {
            try {
                this.mType = type;
                this.mKey = key;
                this.mDesc = desc;
                this.mException = e;
                this.objClassName = clazz.getName();
                this.mAdsObject = adsObject;
                if (!ContainerUtils.isEmptyMap(extraArgs)) this.mExtraArgs = extraArgs;
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Empty without an ad, otherwise one entry holding the ad's search ID.
         */
        public Map<String, String> getAdsInfo() {
            Map<String, String> map;
            if (mAdsObject == null) map = Collections.emptyMap();
            else {
                map = new TreeMap<String, String>();
                map.put("iclicashsid", mAdsObject.getSearchID());
            }
            return map;
        }

        @Override
        public Map<String, String> getPostData() {
            // Whatever was put before a failure is still returned.
            Map<String, String> result = new TreeMap<String, String>();
            try {
                String str = exceptionToString(mException);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gostream = new GZIPOutputStream(baos);
                gostream.write(str.getBytes());
                gostream.flush();
                // Closing writes the gzip trailer, so toByteArray must follow close, not just
                // flush.
                gostream.close();
                byte[] encode = Base64.encode(baos.toByteArray(), Base64.NO_PADDING | Base64.NO_WRAP);
                // A null or empty type falls back to nsdkerr, and only that default adds opt_lyr.
                String t = TextUtils.isEmpty(mType) ? "nsdkerr" : mType;
                result.put("t", t);
                result.put("op1", String.valueOf(mDesc));
                result.put("op2", String.valueOf(objClassName));
                result.put("op3", new String(encode));
                result.put("opt_v", "2.061");
                // Joins the trimmed SDK version with the trimmed shell version, or 0 when that is
                // empty, then trims the result again.
                result.put("opt_remote", StringUtils.TrimVersion(String.format("%s.%s",
                        StringUtils.TrimVersion("2.061"),
                        SdkVersion.shellVersion.equals("") ? "0" : StringUtils.TrimVersion(SdkVersion.shellVersion))
                ));
                result.put("opt_key", mKey);
                if ("nsdkerr".equals(t)) {
                    result.put("opt_lyr", "android_cpc_sdk_error");
                }
                for (Map.Entry<String, String> entry : mExtraArgs.entrySet()) {
                    // Caller keys get a prefix, e.g. code becomes opt_ext_code; null values become
                    // the text null.
                    String key = "opt_ext_" + entry.getKey();
                    String value = String.valueOf(entry.getValue());
                    result.put(key, value);
                }
                // A separate try keeps the error fields already put if reading device or app data
                // fails.
                try {
                    result.put("opt_nettype", NetworkUtils.getNetworkType());
                    if (CoreConstant.DEVIMEI != null) result.put("opt_imei", CoreConstant.DEVIMEI);
                    if (CoreConstant.DEVIMSI != null) result.put("opt_imsi", CoreConstant.DEVIMSI);
                    if (CoreConstant.DEVANDROIDID != null)
                        result.put("opt_androidid", CoreConstant.DEVANDROIDID);
                    if (Build.BRAND != null)
                        result.put("opt_brand", Build.BRAND); // "samsung", "Xiaomi"
                    if (Build.MODEL != null)
                        result.put("opt_model", Build.MODEL); // "Redmi Note 5", "NX511J"
                    // opt_pkgid is skipped when empty, while opt_app_pkgid below is always sent,
                    // as null if unset.
                    if (!TextUtils.isEmpty(CoreConstant.PKGID))
                        result.put("opt_pkgid", CoreConstant.PKGID);

                    result.put("opt_app_pkgid", String.valueOf(CoreConstant.PKGID));
                    result.put("opt_app_vn", String.valueOf(CoreConstant.APP_VERSION_NAME));
                    result.put("opt_app_vc", String.valueOf(CoreConstant.APP_VERSION_CODE));

                    result.putAll(getAdsInfo());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public String toString() {
            try {
                // Prints <N/A> when no throwable was given.
                return String.format(
                        "Throw from \"%s\", Throwable: \"%s\"",
                        objClassName,
                        mException != null ? mException.getClass().getName() : "<N/A>"
                );
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

}
