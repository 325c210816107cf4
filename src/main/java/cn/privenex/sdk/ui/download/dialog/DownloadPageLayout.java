package cn.privenex.sdk.ui.download.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Root of the download page. The board follows a finger that drags it down; let go past a quarter
 * of its height, the dialog hides it, else it slides back. Taps still reach the board's views.
 */
public class DownloadPageLayout extends RelativeLayout {
    private final int touchSlop;
    private View board;
    private DownloadPageDialog dialog;
    private float downY;

    public DownloadPageLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Must be called before the first touch; both touch handlers read board.
     */
    public void initDrag(View board, DownloadPageDialog dialog) {
        this.board = board;
        this.dialog = dialog;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every gesture's start is kept here, as onTouchEvent does not see the DOWN when a
            // child takes it.
            downY = ev.getY();
        }
        // A child such as the download button keeps the touch until it turns into a drag down.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= board.getTop() && ev.getY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts at or below the board's top is taken.
                return downY >= board.getTop();
            case MotionEvent.ACTION_MOVE:
                // Never above 0, so the board cannot be dragged above where it rests.
                board.setTranslationY(Math.max(0, ev.getY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: a 400 px board let go 101 px down is hidden; at 100 px it slides back.
                if (board.getTranslationY() > board.getHeight() / 4f) {
                    dialog.hideBoard();
                } else {
                    board.animate().translationY(0);
                }
                return true;
            default:
                return false;
        }
    }
}
