package com.evrebex.myou.update;

/**
 * Holds the listener set through MengYouUpdateAgent.setDownloadListener until DownLoadService starts.
 */
public class DownloadListenerHolder {
    private static MengYouDownloadListener listener;

    public static MengYouDownloadListener getListener() {
        return listener;
    }

    public static void setListener(MengYouDownloadListener downloadListener) {
        listener = downloadListener;
    }
}
