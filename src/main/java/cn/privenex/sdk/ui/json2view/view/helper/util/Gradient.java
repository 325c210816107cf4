/*
 * Collects gradient settings through chained calls and turns them into one GradientDrawable in
 * buildGradientDrawable. Settings left unset keep their defaults: linear type, top-to-bottom
 * orientation and radius 0.
 */
package cn.privenex.sdk.ui.json2view.view.helper.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import cn.privenex.sdk.utils.PixelUtils;

import java.util.Arrays;

/**
 * Builds a GradientDrawable from the json2view attributes: gradient_color "#start-#end", style,
 * orientation and gradient_radius (dp).
 */
public class Gradient {
    private final Context context;
    private int[] colors;
    private int gradientType;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    private float gradientRadius;

    private Gradient(Context context) {
        this.context = context;
    }

    public static Gradient builder(Context context) {
        return new Gradient(context);
    }

    public Gradient colors(String colors) {
        // "#ff0000-#0000ff" splits into two colours; Color.parseColor throws
        // IllegalArgumentException on a part it cannot read.
        String[] parts = colors.split("-");
        this.colors = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            this.colors[i] = Color.parseColor(parts[i]);
        }
        return this;
    }

    /**
     * LINEAR_GRADIENT, RADIAL_GRADIENT or SWEEP_GRADIENT, in GradientDrawable's order.
     */
    public Gradient gradientType(String gradientType) {
        // The list index equals the GradientDrawable constant: linear 0, radial 1, sweep 2.
        this.gradientType = Arrays.asList("LINEAR_GRADIENT", "RADIAL_GRADIENT", "SWEEP_GRADIENT").indexOf(gradientType);
        return this;
    }

    public Gradient orientation(String orientation) {
        // Takes an enum constant name such as "LEFT_RIGHT"; any other text makes valueOf throw
        // IllegalArgumentException.
        this.orientation = GradientDrawable.Orientation.valueOf(orientation);
        return this;
    }

    public Gradient gradientRadius(String gradientRadius) {
        // Takes a whole number of dp, such as "10", converted to pixels; GradientDrawable uses
        // this radius only for the radial type.
        this.gradientRadius = PixelUtils.dp2px(context, Integer.parseInt(gradientRadius));
        return this;
    }

    public GradientDrawable buildGradientDrawable() {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setGradientType(gradientType);
        drawable.setGradientRadius(gradientRadius);
        return drawable;
    }
}
