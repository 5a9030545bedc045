package app.download;

/** Tells the task's listener how many bytes are downloaded. */
class ProgressCallbackTask implements Runnable {
    private final DownloadTask task;
    private final long count;

    ProgressCallbackTask(DownloadTask task, long count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public void run() {
        task.listener.onProgress(count, task.updateInfo.fileSize);
    }
}
