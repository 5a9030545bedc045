/*
 * Loads bitmaps by trying the memory cache, then the disk cache, then a fresh decode by
 * ImageDownloader, and stores decoded results back into ImageCache. The single instance needs init
 * first, which binds the shared ImageCache, creates the downloader and opens the disk cache. The
 * static imageSizes map carries each key's original dimensions between ImageCache and
 * shouldResize, which decides whether a memory hit is too coarse for a request. Cache maintenance
 * can run off the caller's thread through CacheTask.
 */
package com.renvivex.commons.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Pair;

import com.renvivex.commons.imageloader.loader.ImageDownloader;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
    /**
     * Runs one cache operation chosen by an Integer code: 0 clears, 1 opens the disk cache, 2
     * flushes, 3 closes; other codes do nothing.
     */
    protected static class CacheTask extends AsyncTask<Object, Void, Void> {
        private final ImageLoader mImageLoader;

        protected CacheTask(final ImageLoader imageLoader) {
            mImageLoader = imageLoader;
        }

        @Override
        protected Void doInBackground(final Object... params) {
            switch ((Integer) params[0]) {
            case 0:
                mImageLoader.clearCache();
                break;
            case 1:
                mImageLoader.initDiskCache();
                break;
            case 2:
                mImageLoader.flushCache();
                break;
            case 3:
                mImageLoader.closeCache();
                break;
            }
            return null;
        }
    }

    private static ImageLoader instance;
    private static final LinkedBlockingQueue<Runnable> workQueue =
            new LinkedBlockingQueue<Runnable>();
    private static final ThreadPoolExecutor executor;
    static {
        // Zero core threads, at most two, idle threads end after 30 seconds, and the queue is
        // unbounded; init resizes it from threadCount.
        executor =
                new ThreadPoolExecutor(0, 2, 30L,
                        TimeUnit.SECONDS, workQueue,
                        Executors.defaultThreadFactory());
    }

    protected Resources resources;
    protected Context appContext;
    private ImageDownloader bitmapDecoder;
    private ImageCache imageCache;
    private boolean initialized = false;
    private boolean closed = false;
    protected boolean exitTasksEarly = false;
    private final Object lock = new Object();
    /**
     * Original image dimensions per key, filled after source decodes and from disk-cache size
     * text.
     */
    static HashMap<String, ImageSize> imageSizes =
            new HashMap<String, ImageSize>();

    private ImageLoader() {

    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the caller's. A second call binds the same
     * ImageCache again, since ImageCache.getInstance ignores later params.
     */
    public void init(final Context context, final ImageCache.ImageCacheParams params) {
        appContext = context.getApplicationContext();
        resources = context.getResources();
        // The maximum is raised first so the new core size never exceeds it.
        executor.setMaximumPoolSize(Math.max(params.threadCount, executor.getMaximumPoolSize()));
        executor.setCorePoolSize(params.threadCount);
        imageCache = ImageCache.getInstance(params);
        bitmapDecoder = new ImageDownloader(appContext);
        imageCache.initDiskCache();
    }

    protected void clearCache() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    /**
     * Dropping the reference makes loadImage bypass both caches until init runs again, which
     * reopens the same ImageCache.
     */
    protected void closeCache() {
        if (imageCache != null) {
            imageCache.close();
            imageCache = null;
        }
    }

    protected void flushCache() {
        if (imageCache != null) {
            imageCache.flush();
        }
    }

    protected void initDiskCache() {
        if (imageCache != null) {
            imageCache.initDiskCache();
        }
    }

    /**
     * Never true for an unlimited request. Otherwise, when the original size is known and the
     * cached bitmap is downscaled, compares the sample size that produced it with the one the
     * request needs: original 4000x3000 cached as 1000x750 gives 4, a 2000x1500 request gives 2,
     * and 4 > 2 means reload.
     */
    private boolean shouldResize(String key, Bitmap bitmap, ImageSize targetImageSize) {
        if (targetImageSize.width == Integer.MAX_VALUE
                && targetImageSize.height == Integer.MAX_VALUE) {
            return false;
        }
        final ImageSize imageSize = imageSizes.get(key);
        if (imageSize != null
                && (bitmap.getWidth() != imageSize.width || bitmap.getHeight() != imageSize.height)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = imageSize.width;
            options.outHeight = imageSize.height;
            if (BitmapUtils.calculateInSampleSize(options, bitmap.getWidth(), bitmap.getHeight()) > BitmapUtils.calculateInSampleSize(options, targetImageSize.width, targetImageSize.height)) {
                return true;
            }
        }
        return false;
    }

    public Bitmap loadImage(String key) {
        return loadImage(key, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * init must have run, since a source decode uses the downloader created there. Returns null
     * when every step misses.
     */
    public Bitmap loadImage(String key, int width, int height) {
        final ImageSize requestImageSize = new ImageSize(width, height);
        Bitmap bitmap = null;
        if (imageCache != null) {
            bitmap = imageCache.getBitmapFromMemCache(key);
        }
        // A memory hit is kept unless too coarse; the disk lookup may itself reject a stored copy
        // that is too small.
        if (bitmap == null || shouldResize(key, bitmap, requestImageSize)) {
            bitmap = imageCache != null ? imageCache.getBitmapFromDiskCache(key, requestImageSize) : null;
            if (bitmap == null) {
                ImageSize mimeTypeImageSize = null;
                String mimeType = null;
                final Pair<Bitmap, BitmapFactory.Options> decodeResult = decodeFromDisk(key, requestImageSize);
                if (decodeResult != null) {
                    bitmap = decodeResult.first;
                    final BitmapFactory.Options options = decodeResult.second;
                    if (options != null) {
                        mimeType = options.outMimeType;
                        mimeTypeImageSize = new ImageSize(options.outWidth, options.outHeight);
                        // Overwrites any earlier original size for this key.
                        imageSizes.put(key, mimeTypeImageSize);
                    }

                    if (bitmap != null && imageCache != null) {
                        imageCache.addBitmapToCache(key, bitmap, mimeType, mimeTypeImageSize);
                    }
                }
            } else if (bitmap != null && imageCache != null) {
                // A disk hit only refills memory, since its disk entry already exists.
                imageCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Passes the requested bounds to the downloader; loadImage reads the original size and mime
     * type from the returned options.
     */
    protected Pair<Bitmap, BitmapFactory.Options> decodeFromDisk(String key, ImageSize imageSize) {
        final int width = imageSize.width;
        final int height = imageSize.height;
        final Pair<Bitmap, BitmapFactory.Options> result = bitmapDecoder.load(key, width, height);
        return result;
    }

    /**
     * Clears both caches on an AsyncTask background thread using code 0.
     */
    public void clearCacheAsync() {
        new CacheTask(this).execute(0);
    }

}
