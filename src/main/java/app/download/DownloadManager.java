package app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Runs one DownloadTask at a time; its callbacks arrive on the main thread.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadTask task;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Forgets the current task, so the next download() starts a new one. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.task = null;
        }
    }

    public synchronized void download(Context context, UpdateInfo updateInfo, File targetFile, DownloadCallback callback) {
        if (task != null && !task.isCompleted()) {
            callback.onError(DownloadError.ALREADY_DOWNLOADING, DownloadError.ALREADY_DOWNLOADING.getMessage());
            return;
        }
        task = new DownloadTask(context.getApplicationContext(), handler, updateInfo, targetFile, callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
