/*
 * Keeps one shared DownloadTask per url and runs its transfer on a fresh thread each time toggle
 * starts it. The worker thread's identity decides which thread may write and finish: toggle
 * replaces or clears it, and run checks it under the task's lock before every write and in end.
 * State and progress are volatile for readers on other threads. publish posts each change to the
 * main thread, where observers are notified.
 */
package cn.privenex.sdk.ui.download;

import android.content.Context;

import cn.privenex.sdk.common.imageloader.DiskLruImageCache;
import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;
import cn.privenex.sdk.utils.HandlerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * One download per url, written to the app's cache folder on a background thread. Its observers
 * (the bound IProgressIndicators) hear of each change on the main thread.
 */
public class DownloadTask extends Observable implements Runnable {
    /**
     * Guarded by the static synchronized get, so two callers with the same url get the same task.
     */
    private static final Map<String, DownloadTask> TASKS = new HashMap<>();

    public final File file;
    private final String url;
    /**
     * The thread that may write; pausing clears it, so the running thread stops at its next read.
     */
    private Thread worker;
    private volatile ProgressIndicatorState state = ProgressIndicatorState.NONE;
    private volatile float progress;

    private DownloadTask(Context context, String url) {
        this.url = url;
        // The file name comes from the url's hash code, so a task for the same url in a later
        // process finds the same file and resumes it.
        this.file = new File(DiskLruImageCache.getDiskCacheDir(context, "download"), Integer.toHexString(url.hashCode()) + ".apk");
    }

    public static synchronized DownloadTask get(Context context, String url) {
        DownloadTask task = TASKS.get(url);
        if (task == null) {
            task = new DownloadTask(context, url);
            TASKS.put(url, task);
        }
        return task;
    }

    public ProgressIndicatorState getState() {
        return state;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Pauses a running download; else starts it, resuming from the bytes already saved. A
     * finished download is not fetched again.
     */
    public synchronized void toggle() {
        if (state == ProgressIndicatorState.RUNNING) {
            worker = null;
            state = ProgressIndicatorState.PAUSE;
        } else if (state != ProgressIndicatorState.FINISH) {
            // This branch is reached from NONE, PAUSE or FAILED. FINISH skips both branches, yet
            // publish below still notifies.
            worker = new Thread(this);
            state = ProgressIndicatorState.RUNNING;
            worker.start();
        }
        publish();
    }

    @Override
    public void run() {
        Thread me = Thread.currentThread();
        HttpURLConnection connection = null;
        try {
            // Only the bytes not yet saved are requested: with 400 bytes saved, the Range header
            // reads "bytes=400-".
            long done = file.length();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Range", "bytes=" + done + "-");
            int code = connection.getResponseCode();
            // A 206 means the server resumes at done. A 200 sends the whole file, so done drops to
            // 0 and the file is opened to overwrite rather than append. Any other status fails.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                done = 0;
            }
            // The content length counts only what this response sends, so the saved part is added.
            // For example, 400 saved plus 600 sent gives 1000; after the next 100 bytes, progress
            // is 500 * 100 / 1000 = 50.
            long total = done + connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    synchronized (this) {
                        // This is checked under the same lock toggle takes, so once a pause clears
                        // worker, no further byte is written. The old thread then returns without
                        // calling end, leaving state at PAUSE.
                        if (worker != me) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        progress = done * 100f / total;
                    }
                    publish();
                }
            }
            if (done < total) {
                // The stream ended before the expected size; the partial bytes stay in the file
                // for a later resume.
                throw new IOException("下载不完整：" + done + "/" + total);
            }
            end(me, ProgressIndicatorState.FINISH);
        } catch (IOException e) {
            e.printStackTrace();
            end(me, ProgressIndicatorState.FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private synchronized void end(Thread me, ProgressIndicatorState endState) {
        // A thread that was paused or replaced cannot set FINISH or FAILED over the newer state.
        if (worker == me) {
            worker = null;
            state = endState;
            publish();
        }
    }

    private void publish() {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Observable sends notifications only after setChanged. Both calls run on the main
                // thread, so observers update their views there.
                setChanged();
                notifyObservers();
            }
        });
    }
}
