package app.download;

/** Tells the task's listener the download started. */
class NotifyStartTask implements Runnable {
    private final DownloadTask task;

    NotifyStartTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onStart();
    }
}
