package com.evrebex.scorpion.teams.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Streams an OkHttp response body to savePath/fileName and reports progress, success or error to
 * the listener. Between chunks it checks the cancelled flag of the DownloadUtil that created it,
 * so setting that flag ends the write loop after the current read.
 */
class DownloadCallback implements Callback {
    final DownloadUtil downloader;
    final DownloadUtil.DownloadListener listener;
    final String savePath;
    final String fileName;

    DownloadCallback(DownloadUtil downloader, DownloadUtil.DownloadListener listener, String savePath, String fileName) {
        this.downloader = downloader;
        this.listener = listener;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Call call, IOException e) {      //失败
        listener.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {   //收到响应，开始写入文件
        InputStream inputStream = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fileOutputStream = null;

        // An existing file at savePath is removed so the directory can be created; File.delete
        // leaves a non-empty directory in place, and fileName inside it is then overwritten.
        File outFile = new File(savePath);
        if (outFile.exists()) {
            outFile.delete();
        }
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        File file = new File(outFile, fileName);

        try {

            // A non-2xx response is closed and reported as an IOException carrying the status
            // code, such as "HTTP 404", and no file is written.
            if (!response.isSuccessful()) {
                response.close();
                listener.onError(new IOException("HTTP " + response.code()));
                return;
            }
            inputStream = response.body().byteStream();
            long total = response.body().contentLength();
            long sum = 0;
            fileOutputStream = new FileOutputStream(file);
            while ((len = inputStream.read(buf)) != -1) {
                // Checked after each read and before its write, so a cancelled download can leave
                // a partial file behind.
                if (downloader.cancelled) {
                    break;
                }
                fileOutputStream.write(buf, 0, len);
                sum += len;
                // Example: with total 10000, after the first 2048-byte chunk sum is 2048 and
                // progress is 20 (20.48 truncated).
                int progress = (int) (sum * 1.0f / total * 100);
                listener.onProgress(progress);
            }
            fileOutputStream.flush();
            // Cancellation is reported through onError with an empty Exception instead of
            // onSuccess.
            if (!downloader.cancelled) {
                listener.onSuccess(file);
            } else {
                listener.onError(new Exception());
            }
        } catch (Exception e) {
            // Failures while reading or writing reach the listener here instead of propagating to
            // OkHttp.
            listener.onError(e);
        } finally {
            // Close errors are ignored, so the error already reported, if any, stays the only one.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
