package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;

/**
 * The download button: a rounded rectangle in the property's colour, filled from the left in the
 * progress colour as the download goes, with a text that tells the state.
 */
public class DownloadTrigger extends TextView {
    /**
     * Whether a tap while the download runs is passed on, to pause it.
     */
    public boolean canPause;

    /**
     * Text colour and size are read once in the constructor; the colours and radius on every draw.
     */
    private final TriggerProperty property;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ProgressIndicatorState state;
    private float progress;

    public static class TriggerProperty {
        private int bgColor;
        private int radius;
        private int textSize;
        private int progressColor;
        private int textColor;

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setProgressColor(int progressColor) {
            this.progressColor = progressColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }

    /**
     * The property's text size is in pixels; without one, textSizeSp is taken.
     */
    public DownloadTrigger(Context context, TriggerProperty property, int textSizeSp) {
        super(context);
        this.property = property;
        setGravity(Gravity.CENTER);
        setTextColor(property.textColor);
        // A text size of 0 or less counts as unset.
        if (property.textSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, property.textSize);
        } else {
            setTextSize(textSizeSp);
        }
        // Starts as NONE with no fill; the text is set before the first draw.
        setProgressAndState(ProgressIndicatorState.NONE, 0);
    }

    public void setProgressAndState(ProgressIndicatorState state, float progress) {
        this.state = state;
        this.progress = progress;
        switch (state) {
            case RUNNING:
                // The percent is cut to a whole number: 42.9 shows as 42.
                setText("下载中 " + (int) progress + "%");
                break;
            case PAUSE:
                setText("继续下载");
                break;
            case FINISH:
                setText("立即安装");
                break;
            case FAILED:
                setText("下载失败，点击重试");
                break;
            default:
                setText("立即下载");
        }
        invalidate();
    }

    @Override
    public boolean performClick() {
        // While downloading, the tap reaches the listener only when it may pause.
        if (state == ProgressIndicatorState.RUNNING && !canPause) {
            // False reports the tap as unhandled; no click listener runs.
            return false;
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(property.bgColor);
        canvas.drawRoundRect(rect, property.radius, property.radius, paint);
        if (progress > 0) {
            canvas.save();
            // The fill is the same rounded shape clipped to the progress width, so its left
            // corners stay round: 40 on a 200 px button fills 80 px.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            paint.setColor(property.progressColor);
            canvas.drawRoundRect(rect, property.radius, property.radius, paint);
            canvas.restore();
        }
        // The text is drawn last, over both fills.
        super.onDraw(canvas);
    }
}
