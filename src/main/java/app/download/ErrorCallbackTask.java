/*
 * Runnable that passes one fixed DownloadError, with that constant's own message, to the
 * DownloadTask's listener when run.
 */
package app.download;

/** Tells the task's listener the download failed. */
class ErrorCallbackTask implements Runnable {
    private final DownloadTask task;
    private final DownloadError error;

    ErrorCallbackTask(DownloadTask task, DownloadError error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.listener.onError(error, error.getMessage());
    }
}
