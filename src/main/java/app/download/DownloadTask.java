/*
 * Downloads one update package into a temporary file beside the target, resumes a partial download
 * with HTTP Range and If-Range requests, checks the MD5 and renames the file into place. AsyncTask
 * sets the order: onPreExecute derives the temporary file path, doInBackground checks inputs,
 * storage and the CDN length before calling download, and onPostExecute marks the task completed.
 * Progress, start, error and success callbacks are posted through the handler. Failures other than
 * PAUSE and ALREADY_DOWNLOADING are also sent to MonitorReporter with a JSON diagnostic report.
 * The ETag of the last response is kept in a private SharedPreferences file so a later run can
 * tell whether the partial file still matches the server copy.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import sdk.base.util.FileSizes;
import sdk.base.util.FileUtil;
import sdk.base.util.HttpUtil;
import sdk.base.util.Logger;
import sdk.base.util.StackTraces;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 下载一个新版本更新包的异步任务
 */

public class DownloadTask extends AsyncTask<String, String, Object> {

    /**
     * Preferences from MonitorCache; they are passed to every MonitorReporter.report call so
     * failure reports are recorded there.
     */
    private SharedPreferences statsPrefs;


    /**
     * Set only in onPostExecute, on the thread AsyncTask uses for it, whether the download
     * succeeded or failed.
     */
    private boolean completed;

    /**
     * Content-Length from the header fetch in doInBackground, or -1 before that or when it fails;
     * download uses it for the expected Content-Range and for the disk space check after an
     * IOException.
     */
    private long cdnFileLength;

    /**
     * Downloaded volume , can continue from where you left off when downloading.
     */
    private File tempFile;

    /**
     * Http response code of the last request
     */
    private int httpCode;

    // Default timeout in ms
    private static final int DEFAULT_TIMEOUT = 2500;

    // The buffer size
    private static final int BUFFER_SIZE = 1 << 16;

    // HTTP request method
    private static final String REQUEST_METHOD = "GET";
    // ETag
    private static final String ETAG_KEY = "ETag";
    // Retry time upper limit
    private static final int MAX_NUM_RETRIES = 10;
    // Retry time
    private static final int RETRY_TIME = 10 * 1000;
    // Number of retries
    private int retryCount;
    // ETag saved
    SharedPreferences etagPrefs;
    // ETag
    private String etag;
    // Target file
    File targetFile;
    // Update information
    UpdateInfo updateInfo;

    /**
     * Every listener callback is posted to this handler as a small task object, so callbacks run
     * on the handler's thread and not on the background thread.
     */
    private Handler handler;
    /**
     * Only checked for null here; the posted callback tasks receive this task and not the
     * listener.
     */
    DownloadCallback listener;
    /**
     * Checked only after each buffer has been written, so the bytes already read stay in the
     * temporary file and a later run can resume from them.
     */
    private boolean cancelled; // Whether to cancel the task


    /**
     * Leaves tempFile unset; onPreExecute derives it, so the task must be started through
     * execute() or doInBackground reports PARAM_NULL.
     */
    public DownloadTask(Context context, Handler handler, UpdateInfo updateInfo, File targetFile, DownloadCallback listener) {
        this.handler = handler;
        this.updateInfo = updateInfo;
        this.targetFile = targetFile;
        this.cancelled = false;
        this.listener = listener;
        etagPrefs = context.getSharedPreferences("etag", Context.MODE_PRIVATE);
        statsPrefs = MonitorCache.getPreferences(context);
        completed = false;
        httpCode = -1;
        cdnFileLength = -1;
        retryCount = 0;
        etag = loadEtag();
    }


    /**
     * Get the file length of the address to be downloaded
     */
    private long fetchFileLength(String downloadUrl) {
        // Header fetch only; no body is read here.
        Map<String, List<String>> headers = HttpUtil.fetchHeaders(downloadUrl);

        try {
            // A missing Content-Length header or an unparsable value throws, and the catch turns
            // either case into -1.
            return Long.parseLong(headers.get("Content-Length").get(0));
        } catch (Exception e) {
            Logger.error(StackTraces.format(e));
            return -1;
        }
    }


    private void onProgress(long count) {
        if (listener != null) {
            // One post per buffer read, so with 64 KiB buffers a 10 MiB file queues about 160
            // progress callbacks.
            handler.post(new ProgressCallbackTask(this, count));
        }

        Logger.debug("downloaded:" + count + ",total=" + updateInfo.fileSize);

    }

    /**
     * 下载失败时回调接口，存在download的情况，此时就不要上报了
     */
    private void reportFailure(DownloadError error, String extra) {
        if (listener != null) {
            handler.post(new ErrorCallbackTask(this, error));
        }

        // A user pause and a duplicate start still reach the listener but are kept out of the
        // monitor reports.
        if (error != DownloadError.ALREADY_DOWNLOADING && error != DownloadError.PAUSE) {
            // Built on the calling thread, so the CDN, network and file diagnostics run before the
            // report is sent.
            String customMessage = buildReport(extra);

            MonitorReporter.report(statsPrefs, updateInfo.downloadUrl, error.getCode(), customMessage, REQUEST_METHOD);

        }

        Logger.error("download failure:" + error.getCode() + "," + extra);
    }

    /**
     * Close IO
     */
    private void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // A failing close is printed and swallowed so that it cannot replace the exception or
            // result of the download.
            e.printStackTrace();
        }
    }

    /**
     * disconnect the connection
     */
    private void disconnect(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Will you try again in the case of a network exception
     */
    private boolean shouldRetry(Exception e) {
        // retryCount is reset to 0 after every response code is received, so the limit counts up
        // to 10 network failures in a row, not in total.
        if (retryCount < MAX_NUM_RETRIES) {
            retryCount++;
            return true;
        }
        // Only the failure that exhausts the retries is reported; the earlier retried failures are
        // not.
        reportFailure(DownloadError.NETWORK_ERROR, StackTraces.format(e));
        return false;
    }

    private String buildReport(String message) {

        JSONObject baseMessage = new JSONObject();

        JSONObject taskInfo = getTaskInfo();
        // The diagnostics are gathered before the try block, so a failure while collecting them is
        // not caught here.
        JSONObject cdnHeadInfo = NetworkDiagnostics.diagnoseCdn(updateInfo);
        JSONObject baiduMyouHeadInfo = NetworkDiagnostics.diagnoseNetwork();
        JSONObject fileInfo = NetworkDiagnostics.diagnoseFile(tempFile);

        try {
            baseMessage.put("default", (Object) message);
            baseMessage.put("taskInfo", taskInfo);
            baseMessage.put("cdnHeadInfo", cdnHeadInfo);
            baseMessage.put("baiduMyouHeadInfo", baiduMyouHeadInfo);
            baseMessage.put("fileInfo", fileInfo);
            baseMessage.put("datetime", (Object) new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } catch (Exception e) {
            // If a put fails, the partial JSON plus the stack trace is stored under one extra key,
            // so the report is still sent.
            try {
                baseMessage.put("monitorErrorMessage", (Object) (baseMessage.toString() + StackTraces.format(e)));
            } catch (JSONException ignored) {

            }
        }

        return baseMessage.toString();

    }

    /**
     * Load ETag
     */
    private String loadEtag() {
        // Returns an empty string when no ETag was stored; an empty If-Range value is then sent on
        // the first request.
        return etagPrefs != null ? etagPrefs.getString(ETAG_KEY, "") : "";
    }

    /**
     * Saved ETag
     */
    private void saveEtag(String etag) {
        if (etagPrefs == null) {
            return;
        }
        SharedPreferences.Editor editor = etagPrefs.edit();
        editor.putString(ETAG_KEY, etag);
        // commit writes synchronously, so the new ETag is on disk before the body is read.
        editor.commit();
    }

    private void notifyStart() {
        if (listener != null) {
            handler.post(new NotifyStartTask(this));
        }

        Logger.info("start download:" + updateInfo.downloadUrl);
    }

    /**
     * Tell the UI that the download was successful
     */
    private void notifySuccess() {
        if (listener != null) {
            // The success callback is posted as a ClearEtagTask; with no listener, success is only
            // logged.
            handler.post(new ClearEtagTask(this));
        }

        Logger.info("download success:" + targetFile.getAbsolutePath());

    }


    /**
     * Start downloading the file and determine if you want to continue in conjunction with the local file
     */
    private void download() {
        // Resources are declared outside the try so the finally block can release them on every
        // exit path, including the early returns.
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile out = null;
        // Set on a network exception; the retry runs after the resources are released
        boolean retry = false;
        try {
            // Mode "rw" creates the file if needed and keeps its contents, so its current length
            // is the resume offset.
            out = new RandomAccessFile(tempFile, "rw");
            long downloadedSize = tempFile.length(); // Obtain downloaded size
            // This is the ETag saved by the previous response; it is compared below with the one
            // this response sends.
            etag = loadEtag();
            URL url = new URL(updateInfo.downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Set timeout and connection method
            connection.setReadTimeout(DEFAULT_TIMEOUT);
            connection.setConnectTimeout(DEFAULT_TIMEOUT);
            connection.setRequestMethod(REQUEST_METHOD);
            connection.setInstanceFollowRedirects(true);
            // Resume from the breakpoint
            connection.setRequestProperty("If-Range", etag);
            // An open-ended range from the first missing byte, e.g. "bytes=4096-" after 4096 bytes
            // were written.
            connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
            connection.connect();
            // Get the response code, breakpoint continuation is normal response code 206, non-breakpoint continuation response code 200
            httpCode = connection.getResponseCode();
            // Reset the number of retries
            retryCount = 0;
            // Get the length of the flow
            long remainDownload = connection.getContentLength();
            // Get the ETag from the response header
            String eTag = connection.getHeaderField(ETAG_KEY);
            // Save the ETag
            saveEtag(eTag);

            boolean isSupportRange = HttpUtil.supportsRange(connection);
            // 判断断点

            if (isSupportRange) {
                String contentRange = connection.getHeaderField("Content-Range");
                if (!TextUtils.isEmpty(contentRange)) {
                    // The expected prefix of a valid Content-Range; with 4096 bytes on disk and a
                    // CDN length of 10000 it is "bytes 4096-9999", which matches the header "bytes
                    // 4096-9999/10000" as a substring.
                    String assum = "bytes " + downloadedSize + "-" + (cdnFileLength - 1);
                    if (TextUtils.indexOf(contentRange, assum) == -1) {
                        //文件不对，同时删除存在的临时文件
                        reportFailure(DownloadError.LOCAL_FILE_INVALID, "The Content-Range Header is invalid Assume[" + assum
                                + "] vs Real[" + contentRange + "], If exists, please remove the temporary file [" + tempFile + "].");
                        // The range belongs to a different file layout, so the partial file is
                        // dropped and the next run starts from zero.
                        tempFile.delete();
                        return;
                    }
                }
            }

            // endsWith lets the stored value contain the new ETag as a suffix; no range support,
            // no ETag or a changed ETag means the partial data cannot be trusted.
            if (!isSupportRange || eTag == null || !etag.endsWith(eTag)) {
                // etag is not the same, clear all downloaded files
                out.setLength(0L);
                downloadedSize = 0;
            }
            Logger.info("已下载：" + downloadedSize + ",还剩：" + remainDownload);
            // getContentLength is the size of this response body only; e.g. 4096 on disk + 5904
            // remaining must equal a fileSize of 10000, and after a restart the body must be the
            // whole 10000. An unknown length (-1) always fails here.
            if (downloadedSize + remainDownload != updateInfo.fileSize) {
                reportFailure(DownloadError.LOCAL_FILE_INVALID, "downloadedSize + remainDownload != totalSize,"
                        + downloadedSize + "," + remainDownload + "," + updateInfo.fileSize + ", If exists, please remove the temporary file [" + tempFile + "].");
                tempFile.delete();
                return;
            }
            // Writes continue at the resume offset, or at 0 after a truncation.
            out.seek(downloadedSize);
            // Checked after the size check, so a bad status with a mismatching length is reported
            // as LOCAL_FILE_INVALID instead of HTTP_CODE_ERROR.
            if (httpCode != HttpURLConnection.HTTP_OK && httpCode != HttpURLConnection.HTTP_PARTIAL) {
                reportFailure(DownloadError.HTTP_CODE_ERROR, DownloadError.HTTP_CODE_ERROR.getMessage());
                return;
            }
            in = connection.getInputStream();
            Logger.error(HttpUtil.isGzip(connection) + "," + (in instanceof GZIPInputStream));
            // A stream that is already a GZIPInputStream is not wrapped a second time.
            if (HttpUtil.isGzip(connection)) {
                if (!(in instanceof GZIPInputStream)) {
                    in = new GZIPInputStream(in);
                }
            } else {
                in = new BufferedInputStream(in);
            }
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            // The start callback is posted only after every check has passed, just before the
            // first byte is read.
            notifyStart();
            while ((len = in.read(buf)) != -1) {
                // write to the temporary file
                out.write(buf, 0, len);
                downloadedSize += len;
                onProgress(downloadedSize);
                if (cancelled) {
                    reportFailure(DownloadError.PAUSE, DownloadError.PAUSE.getMessage());
                    return;
                }
            }
            // The hash covers the whole temporary file, so resumed and freshly downloaded bytes
            // are checked together.
            if (!FileUtil.checkMd5(updateInfo.fileMd5, tempFile)) {
                reportFailure(DownloadError.LOCAL_FILE_INVALID, "md5 not match, the temporary file [" + tempFile + "] is removed.");
                tempFile.delete();
                return;
            }
            // renameTo can fail, for example across file systems; the temporary file is then kept
            // and RENAME_FAILURE is reported.
            if (tempFile.renameTo(targetFile)) {
                targetFile.setWritable(true);
                // Readable and executable for all users, writable only by the owner.
                targetFile.setReadable(true, false);
                targetFile.setExecutable(true, false);
                notifySuccess();
            } else {
                reportFailure(DownloadError.RENAME_FAILURE, DownloadError.RENAME_FAILURE.getMessage());
            }
            return;
        } catch (SocketTimeoutException | SocketException | UnknownHostException e) {
            retry = shouldRetry(e);
        } catch (InterruptedIOException e) {
            Logger.error(StackTraces.format(e));
            // Any other interrupted read is reported as a pause, which is not sent to the monitor.
            reportFailure(DownloadError.PAUSE, DownloadError.PAUSE.getMessage());
        } catch (IOException e) {
            Logger.error(StackTraces.format(e));
            // Uses the CDN length minus the bytes already on disk to tell a full disk from other
            // I/O errors.
            if (FileSizes.getAvailableBytes(tempFile.getParent()) < cdnFileLength - tempFile.length()) {
                reportFailure(DownloadError.SPACE_NOT_ENOUGH, StackTraces.format(e));
            } else {
                reportFailure(DownloadError.UNKNOWN_ERROR, "[DownloadTask.IOException]" + StackTraces.format(e));
            }
        } catch (Exception e) {
            Logger.error(StackTraces.format(e));
            reportFailure(DownloadError.UNKNOWN_ERROR, "[DownloadTask.Exception]" + StackTraces.format(e));
        } finally {
            // Runs on every path, including the early returns above, so streams and the connection
            // are always released.
            Logger.debug("结束文件下载");

            closeQuietly(out);
            closeQuietly(in);
            disconnect(connection);
        }

        // The retry runs after the finally block; each retry adds one stack frame, at most 10 in a
        // row.
        if (retry) {
            try {
                Logger.error("网络异常,10秒后重试第" + retryCount + "次,最多重试" + MAX_NUM_RETRIES + "次");
                // Blocks the background thread for 10 seconds; an interrupt during the wait is
                // reported as a pause.
                Thread.sleep(RETRY_TIME);
                download();
            } catch (InterruptedException e1) {
                Logger.error(StackTraces.format(e1));
                reportFailure(DownloadError.PAUSE, DownloadError.PAUSE.getMessage());
            }
        }
    }


    @Override
    protected Object doInBackground(String... args) {
        try {
            // The checks run in order and each failure is reported and ends the task, so only the
            // first problem is reported.
            if (updateInfo == null) {
                reportFailure(DownloadError.PARAM_NULL, "mUpdate is null");
                return null;
            }

            if (targetFile == null || tempFile == null) {
                reportFailure(DownloadError.PARAM_NULL, "mSrcFile or mTargetFile is null");
                return null;
            }

            if (listener == null) {
                reportFailure(DownloadError.PARAM_NULL, "mListener is null");
                return null;
            }

            if (handler == null) {
                reportFailure(DownloadError.HANDLER_IS_NULL, "mHandler is null");
                return null;
            }


            // 文件存在
            if (targetFile.exists()) {
                // A target already present with the right MD5 counts as a finished download, and
                // no request is made.
                if (FileUtil.checkMd5(updateInfo.fileMd5, targetFile)) {
                    // 下载已完成
                    notifySuccess();
                    return null;
                } else {

                    // A target with a wrong MD5 is removed; if removal fails the error is only
                    // reported and the download still goes ahead.
                    if (!targetFile.delete()) {

                        Logger.error("md5 not match,delete failure:" + targetFile.getAbsolutePath());

                        MonitorReporter.report(statsPrefs, updateInfo.downloadUrl, DownloadError.DELETE_LOCAL_FILE_FAIL.getCode(), buildReport(targetFile.getAbsolutePath()), REQUEST_METHOD);

                    } else {

                        Logger.error("md5 not match,delete success:" + targetFile.getAbsolutePath());

                    }
                }
            }

            // 是否存在同名的临时文件
            if (!tempFile.exists()) {
                //检查目录是否存在
                if (!tempFile.getParentFile().exists() && !FileSizes.makeDirectory(tempFile.getParentFile())) {
                    // 请提供给一个可写的目录
                    reportFailure(DownloadError.MKDIR_FAILURE, tempFile.getParent());
                    return null;
                }

                try {
                    if (!tempFile.createNewFile()) {
                        // 新建文件失败
                        Logger.error("新建文件失败:" + tempFile.getAbsolutePath());
                        reportFailure(DownloadError.CREATE_FILE_FAILURE, tempFile.getAbsolutePath());
                        return null;
                    }
                } catch (IOException e) {
                    // 新建文件失败
                    Logger.error("新建文件失败:" + tempFile.getAbsolutePath());
                    reportFailure(DownloadError.CREATE_FILE_FAILURE, StackTraces.format(e));
                    return null;
                }
            }
            // The directory and file are opened to all users for reading and execution before the
            // access checks.
            tempFile.getParentFile().setReadable(true, false);
            tempFile.getParentFile().setWritable(true);
            tempFile.getParentFile().setExecutable(true, false);
            tempFile.setWritable(true);
            tempFile.setReadable(true, false);
            tempFile.setExecutable(true, false);

            // 文件不可读
            if (!tempFile.canRead()) {
                reportFailure(DownloadError.File_CANNOT_READ, DownloadError.File_CANNOT_READ.getMessage());
                return null;
            }
            // 文件不可写
            if (!tempFile.canWrite()) {
                reportFailure(DownloadError.FILE_CANNOT_WRITE, DownloadError.FILE_CANNOT_WRITE.getMessage());
                return null;
            }

            File[] cacheFiles = tempFile.getParentFile() != null ? tempFile.getParentFile().listFiles() : null;


            if (cacheFiles != null) {
                for (File file : cacheFiles) {
                    // delete the other temporary ota files in the dir
                    String fileName = file.getName();
                    // Deletes other ".ota.tmp" files in the directory that belong to a different
                    // MD5; the current temporary file ends in the same MD5 suffix and is kept. For
                    // target "/d/u.zip" with MD5 "abc" it is "/d/u.zip.abc.ota.tmp".
                    if (!fileName.endsWith(updateInfo.fileMd5 + ".ota.tmp")
                            && fileName.endsWith(".ota.tmp")) {

                        if (!file.delete()) {
                            MonitorReporter.report(statsPrefs, updateInfo.downloadUrl, DownloadError.DELETE_LOCAL_FILE_FAIL.getCode(), buildReport(file.getAbsolutePath()), REQUEST_METHOD);
                        }
                    }
                }
            }

            // 空间不够
            if (FileSizes.getAvailableBytes(tempFile.getParent()) < updateInfo.fileSize - tempFile.length()) {
                reportFailure(DownloadError.SPACE_NOT_ENOUGH, DownloadError.SPACE_NOT_ENOUGH.getMessage());
                return null;
            }

            // Fetched before download so the expected Content-Range can be built from it.
            cdnFileLength = fetchFileLength(updateInfo.downloadUrl);

            // CDN 不统一
            if (cdnFileLength == -1) {
                reportFailure(DownloadError.NETWORK_ERROR, DownloadError.CDN_FILE_ERROR.getMessage());
                return null;
            }
            // The CDN must serve exactly the size given in the update information, or nothing is
            // downloaded.
            if (cdnFileLength != updateInfo.fileSize) {
                reportFailure(DownloadError.CDN_FILE_ERROR, DownloadError.CDN_FILE_ERROR.getMessage());
                return null;
            }
        } catch (Exception e) {
            reportFailure(DownloadError.UNKNOWN_ERROR, StackTraces.format(e));
            return null;
        }


        // Outside the try, because download handles and reports its own exceptions.
        download();

        return null;
    }

    void setCancelled(boolean touchPause) {
        // Takes effect only between buffer reads in download.
        cancelled = touchPause;
    }

    boolean isCompleted() {
        return completed;
    }


    /**
     * A snapshot of the task's fields and constants for failure reports; the key names are fixed
     * strings that do not always match the field names.
     */
    JSONObject getTaskInfo() {
        JSONObject obj = new JSONObject();

        try {

            obj.put("taskInfoTime", (Object) new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            obj.put("mCurrentRetryCount", retryCount);
            obj.put("sMAX_NUM_RETRIES", MAX_NUM_RETRIES);
            obj.put("sRETRY_TIME", RETRY_TIME);
            obj.put("sDEFAULT_TIMEOUT", DownloadTask.DEFAULT_TIMEOUT);
            obj.put("sBUFFER_SIZE", BUFFER_SIZE);
            obj.put("sREQUEST_METHOD", (Object) REQUEST_METHOD);
            obj.put("sETAG_KEY", (Object) ETAG_KEY);
            obj.put("mHandler", (Object) (handler == null ? "null" : "not null"));
            // This key holds the target file path, not the temporary file.
            obj.put("mSrcFile", targetFile == null ? "null" : (Object) targetFile.getAbsoluteFile());
            obj.put("mListener", (Object) (listener == null ? "null" : "not null"));
            obj.put("mCancel", cancelled);
            obj.put("mETagSp", (Object) (etagPrefs == null ? "null" : "not null"));
            obj.put("mHttpResponseCode", httpCode);
            obj.put("mOldETag", (Object) etag);
            obj.put("mCDNFileTotalLength", cdnFileLength);
            obj.put("mTaskCompleted", completed);


        } catch (Exception e) {
            try {
                obj.put("taskInfo", (Object) (obj.toString() + StackTraces.format(e)));
            } catch (JSONException ignored) {

            }
        }
        return obj;
    }

    @Override
    protected void onPostExecute(Object obj) {
        // Runs after doInBackground returns, whatever the outcome, so isCompleted does not mean
        // that the download succeeded.
        completed = true;
    }

    @Override
    protected void onPreExecute() {
        // Recorded before any work so MonitorReporter has a start time for its reports.
        MonitorReporter.markStartTime();


        if (etagPrefs != null) {
            etag = etagPrefs.getString(ETAG_KEY, "");
        }

        if (targetFile == null) {
            return;
        }

        // Putting the expected MD5 in the name means a partial file is resumed only for the same
        // package, and doInBackground can find and delete partial files of other packages.
        tempFile = new File(targetFile.toString() + "." + updateInfo.fileMd5 + ".ota.tmp");
    }
}
