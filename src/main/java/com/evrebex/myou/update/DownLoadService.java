/*
 * Android service that fetches an update package, reuses a cached one when its MD5 matches, and
 * hands the result on for installation. onStartCommand reads the Update from the intent, validates
 * its file name and sets up an optional notification. It then either uses a local full or patch
 * package or downloads one through DownloadManager. Delta updates are rebuilt by PatchTask with
 * bspatch against the installed APK. Each path that yields a full package matching fileMd5 ends in
 * finishDownload, and a static listener receives start, progress, failure and success events.
 */
package com.evrebex.myou.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.widget.RemoteViews;

import app.download.DownloadCallback;
import app.download.DownloadError;
import app.download.DownloadManager;
import app.download.UpdateInfo;
import sdk.base.util.AppUtils;
import sdk.base.util.FileUtil;
import sdk.base.util.Logger;
import sdk.base.util.ShellUtil;
import sdk.base.util.ToastHelper;

import com.evrebex.myou.update.model.Update;
import com.evrebex.sdk.update.DeltaUpdate;

import java.io.File;

public class DownLoadService extends Service {

    /**
     * Static, so it is shared across service instances; it is replaced on each start and may be
     * null, which each callback checks.
     */
    private static MengYouDownloadListener listener;
    private int notificationLayoutId;
    /**
     * Last reported percentage, 0 to 100; it suppresses repeated progress events and drives the
     * notification bar.
     */
    private int progress;
    private NotificationManager notificationManager;
    private Notification notification;
    private String downloadDir;
    /**
     * Final APK path, downloadDir plus update.name. Full downloads and bspatch output both land
     * here, and the final MD5 checks run against it.
     */
    private File newApkFile;
    private File downloadDirFile;
    private Update update;
    /**
     * Taken from the start intent's type extra, default 0. Type 0 may open the installer and then
     * stops; type 1 shows a tap-to-install notification.
     */
    private int downloadType;

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout id and manager are resolved only when notifications are enabled, and other
        // methods re-check the same flag before using them.
        if(UpdateConfig.isShowNotification(this)) {
            notificationLayoutId = getResources()
                .getIdentifier("mengyou_download_notification", "layout", this.getPackageName());
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        downloadDir = UpdateConfig.getDownloadPath(this);
        downloadDirFile = new File(downloadDir);
        // The directory is created up front because findLocalPackage lists it and downloads write
        // into it.
        if (!downloadDirFile.exists()) {
            downloadDirFile.mkdirs();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(UpdateConfig.isShowNotification(this)) {
            notificationManager.cancel(notificationLayoutId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means a restart with nothing pending; returning START_STICKY keeps the
        // service restartable.
        if (intent == null) {
            return START_STICKY;
        }
        update = intent.getParcelableExtra("update");

        // update.name is appended to downloadDir, so names containing separators or dot entries
        // stop the service before any file is touched.
        if (!isPlainFileName(update.name)) {
            Logger.error("Invalid update file name: " + update.name);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        newApkFile = new File(downloadDir + update.name);

        downloadType = intent.getIntExtra("type", 0);
        // The listener is taken from the holder on every start, replacing any earlier static one.
        setDownloadListener(DownloadListenerHolder.getListener());

        // 各种创建通知
        if(UpdateConfig.isShowNotification(this)) {
            notification = new Notification();
            notification.icon = android.R.drawable.sym_def_app_icon;
            notification.contentView = new RemoteViews(getPackageName(), notificationLayoutId);
            // Only type 1 makes tapping the notification open the installer for newApkFile.
            if (downloadType == 1) {
                notification.contentIntent = PendingIntent
                    .getActivity(this, 0, AppUtils.getInstallIntent(this, newApkFile), PendingIntent.FLAG_IMMUTABLE);
            }
        }

        // 根据md5检查本地缓存的升级包
        boolean needDownload = findLocalPackage(downloadDirFile);
        // findLocalPackage returns true once it has already handled a cached package, by finishing
        // it or starting a patch.
        if(!needDownload) {
            // 本地缓存的包不可用，重新下载
            Logger.debug("request : \n " + update.downloadUrl);
            File file;
            // A patch goes to name + ".patch" so it does not occupy newApkFile, where bspatch
            // writes; a full package goes straight to newApkFile.
            if(update.delta) {
                file = new File(downloadDir + update.name + ".patch");
            } else {
                file = new File(downloadDir + update.name);
            }
            downloadPackage(this, file);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadPackage(final Context context, final File targetFile) {
        // 开始下载file. A patch is checked against patchMd5 (the full package's md5 is checked after patching)
        UpdateInfo info = update;
        // A separate UpdateInfo carries patchMd5 so the download is checked as a patch, while
        // fileSize is copied from the update unchanged.
        if (update.delta) {
            info = new UpdateInfo();
            info.downloadUrl = update.downloadUrl;
            info.fileMd5 = update.patchMd5;
            info.fileSize = update.fileSize;
        }
        DownloadManager.getInstance(this).download(context, info, targetFile, new
            DownloadCallback() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onDownloadStart(update);
                }
                updateNotification();
            }

            @Override
            public void onProgress(long curr, long total) {
                if (total == 0) {
                    Logger.debug("文件大小为0");
                }
                // A zero total counts as complete and gives 100. Otherwise, for example, curr 512
                // and total 2048 give 25; the cap stops curr beyond total from exceeding 100.
                int percent = total == 0 ? 100 : (int) (curr * 100 / total);
                percent = Math.min(percent, 100);
                Logger.debug("Download " + percent + "%");
                // Listener and notification are refreshed only when the percentage changes, so
                // many chunks within one percent raise one event.
                if (progress != percent) {
                    if(listener != null) {
                        listener.onDownloadUpdate(percent, update);
                    }
                    updateNotification();
                }
                progress = percent;
            }

            @Override
            public void onError(DownloadError error, String msg) {
                // On failure the error code is toasted and the notification dropped, then the
                // listener is told and the service stops whatever the type.
                if(UpdateConfig.isShowNotification(DownLoadService.this)) {
                    ToastHelper.show(DownLoadService.this,
                        (getString(DownLoadService.this.getResources().getIdentifier(
                            "download_failure", "string", DownLoadService.this.getPackageName())))
                        + error.getCode());
                    notificationManager.cancel(notificationLayoutId);
                }
                if (listener != null) {
                    listener.onDownloadFailed(error.getCode(), msg, update);
                }
                stopSelf();
            }

            @Override
            public void onSuccess(File file) {
                if(UpdateConfig.isShowNotification(DownLoadService.this)) {
                    ToastHelper.show(DownLoadService.this,
                            getString(getApplicationContext().getResources().getIdentifier(
                                    "download_success", "string", getPackageName())));
                }

                // The patch MD5 is checked again before PatchTask runs; mode "download" lets
                // onPostExecute report success, and a mismatch is only logged.
                if (update.delta) {
                    //增量升级
                    if (FileUtil.checkMd5(update.patchMd5, targetFile)) {
                        new PatchTask().execute(targetFile.getPath(), "download");
                    } else {
                        Logger.error("MD5 of patch not consistent");
                    }
                } else {
                    //全量升级
                    if (file.exists()) {
                        Logger.info(
                            "file  path = " + file.getPath() + file.getName() + ",size=" + file
                                .length());
                    } else {
                        Logger.error("文件为空:file=" + file.getPath());
                    }

                    if (targetFile.exists()) {
                        Logger.info("downfile path=" + targetFile.getPath() + targetFile.getName()
                            + "size=" + targetFile.length());
                    } else {
                        Logger.info("下载文件不存在");
                    }

                    if (newApkFile.exists()) {
                        Logger.info("new apk path=" + newApkFile.getPath() + newApkFile.getName()
                            + "size=" + newApkFile.length());
                    } else {
                        Logger.error("文件不存在，下载失败");
                    }

                    //md5校验
                    if (FileUtil.checkMd5(update.fileMd5, newApkFile)) {
                        if (listener != null) {
                            listener.onDownloadSuccess(file.getPath(), update);
                        }
                        finishDownload(newApkFile);
                    } else {
                        Logger.error("MD5 of full package not consistent");
                        if (newApkFile != null) {
                            // 双保险，清除连带
                            newApkFile.delete();
                        }
                    }
                }

                // Type 0 cancels the notification and stops in both branches; type 1 leaves the
                // service and its notification in place.
                if (downloadType == 0) {
                    if(UpdateConfig.isShowNotification(DownLoadService.this)) {
                        notificationManager.cancel(notificationLayoutId);
                    }
                    stopSelf();
                }
            }
        });
    }

    private void setDownloadListener(MengYouDownloadListener listener) {
        DownLoadService.listener = listener;
    }

    /**
     * Accepts only a bare file name: it rejects null, empty, "." and "..", any forward or back
     * slash, and anything that File.getName would shorten. For example, "app.apk" passes, but
     * "../app.apk" and "dir/app.apk" fail.
     */
    private static boolean isPlainFileName(String name) {
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
            return false;
        }
        return name.equals(new File(name).getName());
    }

    /**
     * 根据md5检查本地缓存的升级包
     * @return true:本地检查成功，无需重新下载
     */
    private boolean findLocalPackage(File downloadDirFile) {
        // listFiles gives null when the directory can't be read, and this is treated as no cached
        // package.
        File[] files = downloadDirFile.listFiles();
        if(files == null) {
            return false;
        }
        //首先查找全量包
        for(File file : files) {
            Logger.debug("Local file " + file.getName() + " md5 : "
                + FileUtil.getFileMd5(file)
                + ", update file md5 : " + update.fileMd5);
            if(FileUtil.checkMd5(update.fileMd5, file)) {
                // 发现新apk
                if(listener != null) {
                    listener.onDownloadSuccess(file.getAbsolutePath(), update);
                }
                finishDownload(file);
                return true;
            }
        }

        // Second pass looks for a cached patch. The listener hears success before bspatch runs,
        // and mode "local" keeps PatchTask from reporting it a second time.
        for(File file : files) {
            Logger.debug("Local file " + file.getName() + " md5 : "
                + FileUtil.getFileMd5(file)
                + ", update patch md5 : " + update.patchMd5);
            if(FileUtil.checkMd5(update.patchMd5, file)) {
                // 发现增量升级包
                if(listener != null) {
                    listener.onDownloadSuccess(file.getAbsolutePath(), update);
                }
                new PatchTask().execute(file.getPath(), "local");
                return true;
            }
        }
        return false;
    }

    private void updateNotification() {
        if(!UpdateConfig.isShowNotification(this)) {
            return;
        }
        // Progress is drawn only for type 0; for type 1 nothing is posted until finishDownload
        // shows the install state.
        if (downloadType == 0) {
            notification.contentView.setProgressBar(getResources()
                    .getIdentifier("mengyou_progress_bar", "id", this.getPackageName()),
                    100, progress, false);

            notification.contentView.setTextViewText(getResources()
                            .getIdentifier("mengyou_notification_title", "id", this.getPackageName()),
                    this.getString(getResources()
                            .getIdentifier("downloaded", "string", this.getPackageName()))
                            + progress + "%");

            notification.contentView.setImageViewResource(getResources()
                            .getIdentifier("mengyou_notification_icon", "id", this.getPackageName()),
                    getApplicationInfo().icon);

            // The layout id doubles as the notification id, which onDestroy and the error path
            // cancel.
            notificationManager.notify(notificationLayoutId, notification);
        }
    }

    private void finishDownload(File newApkFile) {
        if (downloadType == 0) {
            // For type 0 the installer opens only when the config allows it, and the service stops
            // either way.
            if (UpdateConfig.shouldStartInstall(this)) {
                startActivity(AppUtils.getInstallIntent(this, newApkFile));
            }
            stopSelf();
        } else if (downloadType == 1) {
            if(UpdateConfig.isShowNotification(this)) {
                // 下载完成，修改文件权限
                ShellUtil.exec(new String[]{"chmod", "705", newApkFile.getParent()});
                ShellUtil.exec(new String[]{"chmod", "604", newApkFile.getPath()});

                // The bar is set to 100 and the title becomes the click-to-install text; the
                // contentIntent set in onStartCommand makes a tap open the installer.
                notification.contentView.setProgressBar(getResources()
                        .getIdentifier("mengyou_progress_bar", "id", this.getPackageName())
                        , 100, 100, false);
                notification.contentView.setTextViewText(getResources()
                        .getIdentifier("mengyou_notification_title", "id", this.getPackageName())
                        , this.getString(getResources()
                        .getIdentifier("click_to_install", "string",
                                this.getPackageName())));
                notification.contentView.setImageViewResource(getResources()
                        .getIdentifier("mengyou_notification_icon", "id", this.getPackageName())
                        , getApplicationInfo().icon);

                notificationManager.notify(notificationLayoutId, notification);
            }
        }
    }

    /**
     * Rebuilds the full APK off the main thread. params hold the patch path and a mode tag, and
     * bspatch combines the installed APK with the patch at newApkFile's path.
     */
    class PatchTask extends AsyncTask<String, String, Object> {
        private String mode = "";

        @Override
        protected Object doInBackground(String... params) {
            File oldFile = AppUtils.getApkFile(DownLoadService.this);
            // Without the installed APK, both params or an update, nothing is patched and mode
            // stays empty, leaving the MD5 check alone to decide.
            if (oldFile != null && params.length >= 2 && update != null) {
                String patchName = params[0];
                DeltaUpdate
                    .bspatch(oldFile.getPath(), downloadDir + update.name, patchName);
                mode = params[1];
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Logger.debug("check=" + FileUtil.checkMd5(update.fileMd5, newApkFile));
            // Back on the main thread, a rebuilt APK matching fileMd5 is finished. Only mode
            // "download" notifies the listener, since findLocalPackage already did so for "local".
            if (FileUtil.checkMd5(update.fileMd5, newApkFile)) {
                finishDownload(newApkFile);

                if (listener != null && "download".equals(mode)) {
                    // 相应下载完成
                    listener.onDownloadSuccess(newApkFile.getPath(), update);
                }
            } else {
                Logger.error("bspatch failed, make sure local app is the one you upload");
                newApkFile.delete();            // 删除该文件，下次再进行重新下载
            }
        }
    }

    /**
     * Declares no methods of its own, so clients that bind get nothing to call; the service is
     * driven by start intents.
     */
    public class DownloadBinder extends Binder {
    }
}
