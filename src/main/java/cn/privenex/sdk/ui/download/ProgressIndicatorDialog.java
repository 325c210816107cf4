package cn.privenex.sdk.ui.download;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog, with no title, that shows a download.
 */
public abstract class ProgressIndicatorDialog extends Dialog implements IProgressIndicator {

    public ProgressIndicatorDialog(Context context) {
        super(context);
        // Must come before the content is set; Android refuses window features after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
