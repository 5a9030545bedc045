package com.evrebex.scorpion.teams.util;

import com.synevel.logger.Logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Wraps one OkHttpClient for file downloads. download resets the shared cancelled flag, builds a
 * GET request and enqueues it with a DownloadCallback, which writes the file and reads the flag
 * between chunks. The call returns at once; results arrive through the listener on OkHttp's
 * threads.
 */
public class DownloadUtil {

    private static DownloadUtil instance;
    /**
     * Package-visible so DownloadCallback can read it; shared by every download from this
     * instance.
     */
    boolean cancelled = false;
    private final OkHttpClient client;

    private DownloadUtil() {
        final HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
        // 10-second connect, write and read timeouts; the logging interceptor is set to NONE, so
        // it logs nothing.
        client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(logLevel))
                .build();

    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public interface DownloadListener {
        void onProgress(int progress);

        //返回内容
        void onSuccess(File file);

        //发现错误的回调（可能是用户手动关闭了下载）
        void onError(Exception e);
    }


    public void download(final String url,
                         final String savePath,
                         final String fileName,
                         final DownloadListener listener) {
        Logger.verbose("DownloadUtil download");
        // Reset before each request so a cancel from an earlier download does not stop this one;
        // as the flag is shared, downloads running at once all see the same value.
        cancelled = false;
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        Callback callback = new DownloadCallback(this, listener, savePath, fileName);
        call.enqueue(callback);
    }
}
