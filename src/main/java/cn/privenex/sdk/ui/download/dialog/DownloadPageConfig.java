/*
 * Holds the background image URL, the star image URL and the tag fill colour that
 * DownloadPageDialog reads through the getters. The fields are public and start at the values set
 * here.
 */
package cn.privenex.sdk.ui.download.dialog;

import android.graphics.Color;

public class DownloadPageConfig {
    public String bg_url = "https://cdn.example/imgstatic/download_page_normal_bg.png";
    public String star_url = "https://cdn.example/imgstatic/download_page_normal_star.png";
    public int tag_bg_color = Color.parseColor("#00C882");

    public String getBgUrl() {
        return bg_url;
    }

    public String getStarUrl() {
        return star_url;
    }

    public int getTagBgColor() {
        return tag_bg_color;
    }
}
