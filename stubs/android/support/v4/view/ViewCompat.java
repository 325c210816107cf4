package android.support.v4.view;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the support library's ViewCompat (support-compat ships only as an AAR, which this
 * Maven build cannot compile against). Only the member the SDK calls.
 */
public class ViewCompat {

    /**
     * Unlike the support library, this stub never falls back to setBackgroundDrawable below API
     * 16.
     */
    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
