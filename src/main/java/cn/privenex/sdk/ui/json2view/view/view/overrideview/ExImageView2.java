/*
 * Draws its image inside a rounded-rectangle clip, center-cropped by default, and a bitmask can
 * square off the top corners, the bottom corners or both.
 */
package cn.privenex.sdk.ui.json2view.view.view.overrideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import cn.privenex.sdk.utils.PixelUtils;

/**
 * An ImageView drawn with rounded corners. setExcludeCorner leaves corners square: 1 the top ones,
 * 2 the bottom ones.
 */
public class ExImageView2 extends ImageView {
    private final Path path = new Path();
    private int radius;
    private int excludeCorner;

    public ExImageView2(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * The corner radius in dp.
     */
    public void setRadius(int radius) {
        // The radius is kept in pixels, so 8 dp at density 2 is stored as 16, and onDraw uses that
        // value directly.
        this.radius = PixelUtils.dp2px(getContext(), radius);
        invalidate();
    }

    public void setExcludeCorner(int excludeCorner) {
        this.excludeCorner = excludeCorner;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bit 1 zeroes the top radii and bit 2 the bottom radii, so a mask of 3 squares all four
        // corners.
        float top = (excludeCorner & 1) != 0 ? 0 : radius;
        float bottom = (excludeCorner & 2) != 0 ? 0 : radius;
        path.reset();
        // The eight values are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // mask 1 with radius 16 gives {0,0,0,0,16,16,16,16}.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                new float[]{top, top, top, top, bottom, bottom, bottom, bottom}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
