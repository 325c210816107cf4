/*
 * Wraps a single DownloadTrigger that fills the bar and passes download progress on to it. The
 * setters only store values, and downLoadInit then builds the trigger from triggerProperty and
 * textSize. So downLoadInit must come after the setters and before any progress call, because
 * those calls dereference the trigger. bindDownloadListener subscribes the bar to a DownloadTask,
 * and each notification from it reaches update and is sent to the trigger with the task's state
 * and progress.
 */
package cn.privenex.sdk.ui.json2view.view.view.overrideview;

import android.content.Context;
import android.widget.FrameLayout;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.ui.download.DownloadTask;
import cn.privenex.sdk.ui.download.IProgressIndicator;
import cn.privenex.sdk.ui.download.trigger.DownloadTrigger;

import java.util.Observable;

/**
 * A download bar holding one DownloadTrigger; the download's progress and state reach the trigger
 * through this indicator.
 */
public class DownloadBar2 extends FrameLayout implements IProgressIndicator {
    private int textSize;
    private String style;
    private AdsObject adsObject;
    private DownloadTrigger.TriggerProperty triggerProperty;
    private DownloadTrigger downloadTrigger;

    public DownloadBar2(Context context) {
        super(context);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    public void setTriggerProperty(DownloadTrigger.TriggerProperty triggerProperty) {
        this.triggerProperty = triggerProperty;
    }

    /**
     * Builds the trigger from the settings above.
     */
    public void downLoadInit() {
        // textSize is read only here, so a setTextSize call made after this point never reaches
        // the trigger.
        downloadTrigger = new DownloadTrigger(getContext(), triggerProperty, textSize);
        addView(downloadTrigger, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DownloadTrigger getDownloadTrigger() {
        return downloadTrigger;
    }

    @Override
    public void setProgress(float progress) {
        // A bare progress value is always reported with the RUNNING state.
        setProgressAndState(ProgressIndicatorState.RUNNING, progress);
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float progress) {
        downloadTrigger.setProgressAndState(state, progress);
    }

    @Override
    public void bindDownloadListener(String url) {
        DownloadTask.get(getContext(), url).addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The cast means the bar may only be registered with DownloadTask observables.
        DownloadTask task = (DownloadTask) o;
        setProgressAndState(task.getState(), task.getProgress());
    }
}
