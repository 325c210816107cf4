/*
 * Build creates the button at once and sets text, text colour and padding on it directly. The fill
 * colour goes to a GradientDrawable with a 4 dp corner radius, which is attached only in build().
 * The private constructor leaves Build as the only way to make one.
 */
package cn.privenex.sdk.common.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import cn.privenex.sdk.utils.PixelUtils;

/**
 * A text on a rounded rectangle of one colour, made through Build.
 */
public class RoundRectButton extends ExTextView {

    private RoundRectButton(Context context) {
        super(context);
    }

    public static class Build {
        private final RoundRectButton button;
        private final GradientDrawable background = new GradientDrawable();

        public Build(Context context) {
            button = new RoundRectButton(context);
            background.setCornerRadius(PixelUtils.dp2px(context, 4));
        }

        public Build text(String text) {
            button.setText(text);
            return this;
        }

        public Build textColor(int color) {
            button.setTextColor(color);
            return this;
        }

        public Build fillColor(int color) {
            background.setColor(color);
            return this;
        }

        public Build padding(int left, int top, int right, int bottom) {
            button.setPadding(left, top, right, bottom);
            return this;
        }

        public RoundRectButton build() {
            // Each Build wraps one button, so calling build again returns that same button.
            button.setBackground(background);
            return button;
        }
    }
}
