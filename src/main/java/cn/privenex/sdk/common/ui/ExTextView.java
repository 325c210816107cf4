/*
 * A plain TextView subclass that adds nothing beyond its one-argument constructor.
 */
package cn.privenex.sdk.common.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * The SDK's TextView.
 */
public class ExTextView extends TextView {

    public ExTextView(Context context) {
        super(context);
    }
}
