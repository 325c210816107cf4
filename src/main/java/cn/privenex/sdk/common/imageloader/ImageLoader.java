/*
 * Serves each into call either straight from the disk cache or by fetching the url on a Call's
 * pool thread. A fetched body with status 200 is written to the cache on that thread. A task on
 * the main thread then reads it back and sets it, but only if the view's entry in waiting still
 * names the same url, so a reused view does not get an image it no longer wants.
 */
package cn.privenex.sdk.common.imageloader;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.privenex.sdk.bean.HttpJobMsg;
import cn.privenex.sdk.common.http.Call;
import cn.privenex.sdk.common.http.Callback;
import cn.privenex.sdk.common.http.HttpClient;
import cn.privenex.sdk.common.http.Response;
import cn.privenex.sdk.utils.HandlerUtil;
import cn.privenex.sdk.utils.LogMan;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images by url: from the disk cache, else fetched in the background, saved to the cache and
 * set on the main thread if the view still waits for that url. A failed fetch leaves the view as
 * it was.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private final HttpClient httpClient = new HttpClient();
    /**
     * The url each view waits for; used on the main thread only.
     */
    private final Map<ImageView, String> waiting = new WeakHashMap<>();

    public static ImageLoader get() {
        return INSTANCE;
    }

    public Request load(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;

        private Request(String url) {
            this.url = url;
        }

        public void into(final ImageView view) {
            final DiskLruImageCache diskCache = new DiskLruImageCache(view.getContext());
            File cached = diskCache.get(url);
            if (cached != null) {
                show(view, cached);
                return;
            }
            // This is recorded before the fetch starts, so the main-thread check sees this url as
            // the one the view expects; a later into for another url replaces it.
            waiting.put(view, url);
            HttpJobMsg request = new HttpJobMsg();
            request.url = url;
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogMan.i("ImageLoader", "图片加载失败：" + url + " " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code != 200) {
                        LogMan.i("ImageLoader", "图片加载失败：" + url + " " + response.code);
                        return;
                    }
                    // This runs on the pool thread. An IOException from writing leaves onResponse
                    // and is printed by Call, so nothing is shown.
                    diskCache.put(url, response.body);
                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The file is read back through the cache because later puts can have
                            // evicted it, and get also marks it as just used.
                            File file = diskCache.get(url);
                            if (file != null && url.equals(waiting.get(view))) {
                                show(view, file);
                            }
                        }
                    });
                }
            });
        }
    }

    private void show(ImageView view, File file) {
        // Clearing the entry means a fetch still running for an older url of this view finds no
        // match and is dropped. For example, into(A) starts a fetch, then into(B) hits the cache
        // and shows B; when A arrives, waiting holds nothing for the view, so B stays.
        waiting.remove(view);
        view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }
}
