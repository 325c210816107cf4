/*
 * Adds five square ImageViews, all loading the same lit-star image, and dims those past the whole
 * part of the score to 30% opacity.
 */
package cn.privenex.sdk.incite.video;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.privenex.sdk.common.imageloader.ImageLoader;

/**
 * Five stars, each starWidth wide: a lit star for each whole point of the score, the rest dimmed.
 */
public class RatingLayout extends LinearLayout {
    private String lightStarUrl;
    private int starWidth;

    public RatingLayout(Context context) {
        super(context);
    }

    public void setLightStarUrl(String lightStarUrl) {
        this.lightStarUrl = lightStarUrl;
    }

    public void setStarWidth(int starWidth) {
        this.starWidth = starWidth;
    }

    /**
     * setLightStarUrl and setStarWidth must come first, because a width of 0 gives stars with no
     * size. A score of 3.7 truncates to 3, so stars 0–2 stay lit and stars 3–4 are dimmed. Each
     * call appends five more stars.
     */
    public void initView(Context context, double score) {
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(context);
            ImageLoader.get().load(lightStarUrl).into(star);
            if (i >= (int) score) {
                star.setAlpha(0.3f);
            }
            addView(star, new LayoutParams(starWidth, starWidth));
        }
    }
}
