package cn.privenex.sdk.bean.response;

import android.content.Context;

import cn.privenex.sdk.ui.download.DownloadTask;
import cn.privenex.sdk.ui.download.IProgressIndicator;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad as its creator fills it in.
 */
public class AdsObject {
    public String search_id;
    public NativeMaterial native_material;
    /**
     * Values the creator keeps with the ad, read back with getStash.
     */
    public final Map<String, Object> stash = new HashMap<>();

    public static class NativeMaterial {
        public String app_name;
        public String app_package;
        public String app_logo;
        public String app_download_url;
    }

    public String getSearchID() {
        return search_id;
    }

    public NativeMaterial getNativeMaterial() {
        return native_material;
    }

    /**
     * Null when the key was never stashed, or was stashed with null.
     */
    public Object getStash(String key) {
        return stash.get(key);
    }

    /**
     * Null when the ad has no native material.
     */
    public String getAppName() {
        return native_material == null ? null : native_material.app_name;
    }

    /**
     * Binds the indicator to the ad's app download, then starts it, or pauses it while it runs.
     */
    public void doStartDownload(Context context, IProgressIndicator indicator) {
        // Needs native material with a download url. DownloadTask keeps one task per url, so a
        // second tap toggles the same download.
        indicator.bindDownloadListener(native_material.app_download_url);
        DownloadTask.get(context, native_material.app_download_url).toggle();
    }
}
