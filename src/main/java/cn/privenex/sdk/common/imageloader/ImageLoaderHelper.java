/*
 * Collects a url, then hands it to the shared ImageLoader when into is called; each with() starts
 * a fresh holder.
 */
package cn.privenex.sdk.common.imageloader;

import android.widget.ImageView;

/**
 * Builder-style front of ImageLoader.
 */
public class ImageLoaderHelper {
    private String url;

    public static ImageLoaderHelper with() {
        return new ImageLoaderHelper();
    }

    public ImageLoaderHelper url(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        ImageLoader.get().load(url).into(view);
    }
}
