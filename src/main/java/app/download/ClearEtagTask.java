package app.download;

/** After a success: forgets the saved ETag (the next download starts afresh) and tells the listener. */
class ClearEtagTask implements Runnable {
    private final DownloadTask task;

    ClearEtagTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.etagPrefs != null) {
            task.etagPrefs.edit().remove("ETag").apply();
        }
        task.listener.onSuccess(task.targetFile);
    }
}
