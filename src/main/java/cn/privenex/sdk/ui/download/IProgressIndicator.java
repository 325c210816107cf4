package cn.privenex.sdk.ui.download;

import java.util.Observer;

/**
 * A view that shows a download: bound to the download's url, it observes the DownloadTask.
 */
public interface IProgressIndicator extends Observer {

    enum ProgressIndicatorState {
        /**
         * FINISH is final for a task: toggle starts nothing after it.
         */
        NONE, RUNNING, PAUSE, FINISH, FAILED
    }

    void setProgress(float progress);

    void setProgressAndState(ProgressIndicatorState state, float progress);

    void bindDownloadListener(String url);
}
