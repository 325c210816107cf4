package android.support.v7.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for appcompat-v7's AppCompatImageView (an AAR whose classes need an app's generated R).
 * A plain ImageView with the constructor the SDK calls.
 */
public class AppCompatImageView extends ImageView {

    public AppCompatImageView(Context context) {
        super(context);
    }
}
