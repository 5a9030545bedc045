package com.evrebex.myou.update;

import com.evrebex.myou.update.model.Update;

/**
 * Download progress of an update package, told by DownLoadService.
 */
public interface MengYouDownloadListener {
    void onDownloadStart(Update update);

    /** progress in percent */
    void onDownloadUpdate(int progress, Update update);

    void onDownloadFailed(int code, String msg, Update update);

    void onDownloadSuccess(String path, Update update);
}
