/*
 * Stacks a square ImageView over a white ExTextView, both centred horizontally, and starts loading
 * the icon through the shared ImageLoader while the view is built.
 */
package cn.privenex.sdk.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.privenex.sdk.common.imageloader.ImageLoader;
import cn.privenex.sdk.utils.PixelUtils;

/**
 * An icon loaded from its url, with its text below it.
 */
public class DesktopIcon extends LinearLayout {

    public DesktopIcon(Context context, String iconUrl, String text) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView icon = new ImageView(context);
        // 36 dp is passed through PixelUtils.dp2px and used for both width and height.
        int size = PixelUtils.dp2px(context, 36);
        addView(icon, new LayoutParams(size, size));
        ImageLoader.get().load(iconUrl).into(icon);

        ExTextView textView = new ExTextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // With no unit given, TextView reads 12 as scaled pixels (sp).
        textView.setTextSize(12);
        addView(textView);
    }
}
