/*
 * Builds a vertical, horizontally centred column of three DesktopIcon views, each given an image
 * URL and a caption; the first two captions are random whole numbers and the third is fixed text.
 * Every constructor calls init, so the column is filled once when the view is created, however it
 * is created.
 */
package cn.privenex.sdk.ui.BannerStyle;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import cn.privenex.sdk.common.ui.DesktopIcon;
import cn.privenex.sdk.utils.PixelUtils;
import cn.privenex.sdk.utils.RandomUtils;

public class FullScrRightThumb extends LinearLayout {


    public FullScrRightThumb(Context context) {
        super(context);
        init();
    }

    public FullScrRightThumb(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullScrRightThumb(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Adds the three icons in order. Only the second and third use lpWithPadding, so the top icon
     * sits flush and each later one gets a top margin from PixelUtils.scale2px. Calling init again
     * would append three more icons, because nothing removes the existing children first.
     */
    public void init(){

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpWithPadding = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
        lpWithPadding.topMargin = PixelUtils.scale2px(getContext(),1,1.8f);

        // nextInt(1000) yields 0 to 999, so a caption such as "437" differs on each construction.
        addView(new DesktopIcon(getContext()
                , "https://cdn.example/imgstatic/icon_like_white.png"
                , String.valueOf(RandomUtils.getInstance().nextInt(1000))) ,lp);

        addView(new DesktopIcon(getContext()
                , "https://cdn.example/imgstatic/icon_comments_white.png"
                , String.valueOf(RandomUtils.getInstance().nextInt(1000))) ,lpWithPadding);

        addView(new DesktopIcon(getContext()
                , "https://cdn.example/imgstatic/icon_share_white.png"
                , "分享") ,lpWithPadding);


    }

}
