package app.download;

import java.io.File;

/**
 * Download events, called on the main thread.
 */
public interface DownloadCallback {
    void onStart();

    void onProgress(long curr, long total);

    void onError(DownloadError error, String msg);

    void onSuccess(File file);
}
