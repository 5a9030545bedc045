/*
 * Two-level bitmap cache: an in-memory LRU bounded in kilobytes, plus one DiskLruCache entry per
 * key. Value 0 of the disk entry holds the text "originalW originalH\nstoredW storedH" and value 1
 * holds the compressed image, under the MD5 hex of the caller's key. All disk work runs under one
 * lock object. With the disk cache enabled, reads wait until initDiskCache has cleared
 * diskCacheStarting, so initDiskCache must run at least once. addBitmapToCache writes or upgrades
 * entries, while getBitmapFromDiskCache decodes a stored copy only when it is detailed enough and
 * records the original size in ImageLoader.imageSizes.
 */
package com.renvivex.commons.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory.Options;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jakewharton.disklrucache.DiskLruCache.Editor;
import com.jakewharton.disklrucache.DiskLruCache.Snapshot;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
    /**
     * Held by reference for the cache's lifetime: diskCacheEnabled is read on every disk call and
     * initDiskCache may set diskCacheDir to null. The disable and setThreadCount methods return
     * this so calls can be chained.
     */
    public static class ImageCacheParams {
        // cache size, in KB
        public int memCacheSize = 1024 * 5; // 5MiB
        /**
         * Counted in bytes, unlike memCacheSize: it is the maximum size given to DiskLruCache.open
         * and is compared with the directory's usable space.
         */
        public int diskCacheSize = 1024 * 1024 * 10; // 10MiB
        public CompressFormat compressFormat = defaultCompressFormat;
        public int compressQuality = 100;
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = true;
        /**
         * When false the disk cache stays unopened, and disk reads block, until initDiskCache is
         * called, as ImageLoader.init does.
         */
        public boolean initDiskCacheOnCreate = false;
        /**
         * Not read inside this class; ImageLoader.init uses it to size its thread pool.
         */
        public int threadCount = 2;
        public File diskCacheDir;

        /**
         * Resolves the directory at once as uniCacheDirName under the root chosen by
         * getDiskCacheDir; nothing is created yet.
         */
        public ImageCacheParams(Context context, String uniCacheDirName) {
            diskCacheDir = getDiskCacheDir(context, uniCacheDirName);
        }

        public ImageCacheParams disableDiskCache() {
            diskCacheEnabled = false;
            return this;
        }

        public ImageCacheParams disableMemoryCache() {
            memoryCacheEnabled = false;
            return this;
        }

        public ImageCacheParams setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }
    }

    private static final CompressFormat defaultCompressFormat =
            CompressFormat.JPEG;
    /**
     * Process-wide instance created by the first getInstance call.
     */
    private static ImageCache instance;

    /**
     * Null when params.memoryCacheEnabled is false; every memory-cache method checks for that.
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Null until initDiskCache opens it, after close, and while clearCache rebuilds it; it also
     * stays null when the directory lacks space or opening fails.
     */
    private DiskLruCache diskCache;

    private ImageCacheParams params;
    /**
     * Guards diskCache and diskCacheStarting, and is the monitor readers wait on until
     * initDiskCache signals.
     */
    private final Object lock = new Object();
    /**
     * Starts true so disk reads block until the first initDiskCache; clearCache sets it again
     * while it deletes and reopens the store.
     */
    private boolean diskCacheStarting = true;

    private ImageCache(ImageCacheParams params) {
        init(params);
    }

    /**
     * Gives the memory cache memCacheSize as its kilobyte limit, matching BitmapLruCache.sizeOf,
     * and opens the disk cache now only when asked to.
     */
    private void init(ImageCacheParams params) {
        this.params = params;

        if (this.params.memoryCacheEnabled) {
            memoryCache = new BitmapLruCache(this, this.params.memCacheSize);
        }
        if (params.initDiskCacheOnCreate) {
            initDiskCache();
        }
    }

    /**
     * True only for exactly two integers split by one space, such as "640 480"; "640  480" splits
     * into three parts and fails, and a null argument is caught and yields false.
     */
    private boolean isSizeLine(String sizeContent) {
        try {
            final String[] sizes = sizeContent.split(" ");
            if (sizes.length != 2) {
                return false;
            } else {
                for (String str : sizes) {
                    Integer.parseInt(str);
                }
            }
        } catch (Exception ignore) {
            return false;
        }

        return true;
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * Writes pending journal records; does nothing before the store is opened or after close.
     */
    public void flush() {
        if (!params.diskCacheEnabled) return;
        synchronized (lock) {
            if (diskCache == null) {
                return;
            }
            try {
                diskCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ImageCache", "flush - " + e);
            }
        }
    }

    /**
     * Opens the store only when it is null or closed, so repeated calls keep an open cache as it
     * is.
     */
    public void initDiskCache() {
        if (!params.diskCacheEnabled) return;
        synchronized (lock) {
            if (diskCache == null || diskCache.isClosed()) {
                final File diskCacheDir = params.diskCacheDir;
                // diskCacheDir is null after an earlier open failure, so that directory is not
                // tried again.
                if (params.diskCacheEnabled && diskCacheDir != null) {
                    if (!diskCacheDir.exists()) {
                        diskCacheDir.mkdirs();
                    }
                    // Needs more usable bytes than the configured limit; otherwise diskCache stays
                    // null and disk reads and writes are skipped.
                    if (getUsableSpace(diskCacheDir) > params.diskCacheSize) {
                        try {
                            // App version 1 and two values per entry: index 0 for the size text,
                            // index 1 for the compressed image.
                            diskCache =
                                    DiskLruCache.open(diskCacheDir, 1, 2,
                                            params.diskCacheSize);
                        } catch (final IOException e) {
                            params.diskCacheDir = null;
                            Log.e("ImageCache", "initDiskCache - " + e);
                        }
                    }
                }
            }

            // Reached on every path once the disk cache is enabled, even when no store opened, so
            // waiting readers wake and find diskCache null.
            diskCacheStarting = false;
            lock.notifyAll(); // Wake any waiting threads
        }
    }

    /**
     * Only the first call's params take effect; later calls return the existing instance
     * unchanged.
     */
    public static ImageCache getInstance(final ImageCacheParams params) {
        if (instance == null) {
            instance = new ImageCache(params);
        }

        return instance;
    }

    /**
     * Memory-only insert, used when a bitmap came from the disk cache and needs no new disk write.
     */
    public void put(String key, Bitmap data) {
        if (memoryCache != null) {
            memoryCache.put(key, data);
        }
    }

    /**
     * The field is nulled after closing so a later initDiskCache reopens the same directory.
     */
    public void close() {
        if (!params.diskCacheEnabled) return;
        synchronized (lock) {
            try {
                if (diskCache != null && !diskCache.isClosed()) {
                    diskCache.close();
                    diskCache = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ImageCache", "close - " + e);
            }
        }
    }

    /**
     * The memory cache is emptied even when disk caching is off.
     */
    public void clearCache() {
        if (memoryCache != null) memoryCache.evictAll();
        if (!params.diskCacheEnabled) return;
        synchronized (lock) {
            if (diskCache != null && !diskCache.isClosed()) {
                // Raised while the store is deleted; initDiskCache clears it and notifies. The
                // lock is reentrant, so the nested call below does not block.
                diskCacheStarting = true;
                try {
                    // Removes every entry file; the field is nulled even if this fails, so the
                    // store is reopened empty.
                    diskCache.delete();
                } catch (final IOException e) {
                    e.printStackTrace();
                    Log.e("ImageCache", "clearCache - " + e);
                }
                diskCache = null;
                initDiskCache();
            }

        }
    }

    /**
     * Puts the bitmap in memory, then writes it to disk only when imageSize, the original
     * dimensions, is known. A new key gets both values; an existing entry is rewritten when its
     * size text is malformed, or when it was stored downscaled and is narrower or shorter than
     * this bitmap. Otherwise the editor is aborted in finally and the old entry stays. Example:
     * stored "4000 3000\n1000 750" with a 2000x1500 bitmap is rewritten; stored "800 600\n800 600"
     * is kept.
     */
    public void addBitmapToCache(final String key, final Bitmap bitmap, final String outMimeType, final ImageSize imageSize) {
        if (key == null || bitmap == null) return;
        Log.d("ImageCache", "addBitmapToCache - " + key + " (w, h): " + bitmap.getWidth() + ", " + bitmap.getHeight() + ", source " + imageSize);
        // add to memory cache
        if (memoryCache != null) {
            memoryCache.put(key, bitmap);
        }

        if (!params.diskCacheEnabled) return;

        // Without the original size the size text cannot be written, so the disk step is skipped.
        if (imageSize == null) return;

        synchronized (lock) {
            if (diskCache != null) {
                final String diskKey = hashKeyForDisk(key);
                Editor editor = null;
                try {
                    final Snapshot snapshot = diskCache.get(diskKey);
                    CompressFormat fmt = params.compressFormat;
                    // PNG when the decoder reported a PNG mime type or the key contains "png";
                    // otherwise params.compressFormat, JPEG by default.
                    if (outMimeType != null && outMimeType.contains("png")) {
                        fmt = CompressFormat.PNG;
                    } else if (key.contains("png")) {
                        fmt = CompressFormat.PNG;
                    }
                    // Opened before the branches so every rewrite path shares it; paths that do
                    // not commit rely on the abort in finally.
                    editor = diskCache.edit(diskKey);
                    if (snapshot == null) {
                        writeBitmapToFile(editor, fmt, params.compressQuality, bitmap);
                        if (imageSize != null) {
                            writeBitmapInfo(editor, bitmap, imageSize);
                        }
                        editor.commit();
                        editor = null;
                    } else {
                        // Value 0 holds two lines: the original size, then the stored bitmap's
                        // size.
                        final String size = snapshot.getString(0);
                        final String sizes[] = size.split("\n");

                        // corrupt, rewrite it
                        if (!isValidEntry(sizes)) {
                            writeBitmapToFile(editor, fmt, params.compressQuality, bitmap);
                            writeBitmapInfo(editor, bitmap, imageSize);
                            editor.commit();
                            editor = null;
                        } else {
                            final String second[] = sizes[1].split(" ");
                            final int dstWidth = Integer.parseInt(second[0]);
                            final int dstHeight = Integer.parseInt(second[1]);
                            // Equal lines mean the stored bitmap is already full size, so it is
                            // kept whatever the new bitmap's size.
                            if (!sizes[0].equals(sizes[1])) {
                                // stored bitmap smaller than the new one, rewrite it
                                if (dstWidth < bitmap.getWidth() || dstHeight < bitmap.getHeight()) {
                                    writeBitmapToFile(editor, fmt, params.compressQuality, bitmap);
                                    writeBitmapInfo(editor, bitmap, imageSize);
                                    editor.commit();
                                    editor = null;
                                }
                            }
                        }

                        snapshot.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("ImageCache", "addBitmapToCache - " + e);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ImageCache", "addBitmapToCache - " + e);
                } finally {
                    // A non-null editor here means nothing was committed, so abort discards the
                    // unused or partial edit and frees the key for later edits.
                    if (editor != null) {
                        try {
                            editor.abort();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
    }

    /**
     * MD5 of the key's bytes in the platform default charset, as 32 lowercase hex digits; if MD5
     * is unavailable the decimal hashCode is used, which can be negative and start with '-'.
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * Valid only with exactly two size lines, each passing isSizeLine.
     */
    private boolean isValidEntry(String[] sizes) {
        if (sizes == null || sizes.length != 2 || !isSizeLine(sizes[0]) || !isSizeLine(sizes[1])) {
            return false;
        }
        return true;
    }

    /**
     * Writes the compressed image to value 1; the stream is closed even if compress throws, and a
     * null editor writes nothing.
     */
    private void writeBitmapToFile(Editor editor, CompressFormat fmt, int quality, Bitmap bitmap) throws IOException {
        if (editor == null) return;
        OutputStream outputStream = null;
        try {
            outputStream = editor.newOutputStream(1);
            bitmap.compress(fmt, quality, outputStream);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void writeBitmapInfo(Editor editor, Bitmap bitmap, ImageSize imgSize) throws IOException {
        if (editor == null) return;
        OutputStream outputStream2 = null;
        try {
            outputStream2 = editor.newOutputStream(0);
            // First line is the original size reported by the decoder, second the size of the
            // bitmap actually stored, e.g. "4000 3000\n1000 750".
            final String sizes = imgSize.width + " " + imgSize.height + "\n" + bitmap.getWidth() + " " + bitmap.getHeight();
            outputStream2.write(sizes.getBytes());
        } finally {
            if (outputStream2 != null) {
                try {
                    outputStream2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null on a miss or when the memory cache is disabled.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        if (memoryCache != null) {
            return memoryCache.get(key);
        }

        return null;
    }

    /**
     * Returns the stored bitmap at its stored size, or null on a miss, a malformed entry, or a
     * stored copy too small for the request. It waits on the lock until initDiskCache has run, and
     * an interrupt during the wait is ignored and the wait resumes.
     */
    public Bitmap getBitmapFromDiskCache(String key, ImageSize size) {
        if (!params.diskCacheEnabled) return null;
        final String diskKey = hashKeyForDisk(key);
        InputStream inputStream = null;
        Snapshot snapshot = null;
        synchronized (lock) {
            while (diskCacheStarting) {
                try {
                    lock.wait();
                } catch (InterruptedException ignore) {
                }
            }

            if (diskCache != null) {
                try {
                    snapshot = diskCache.get(diskKey);
                    if (snapshot == null) return null;
                    final String sizes = snapshot.getString(0);
                    final String sizes2[] = sizes.split("\n");
                    if (!isValidEntry(sizes2)) {
                        return null;
                    }
                    // Despite the dst name this first line is the original size; the second line,
                    // read below as src, is the stored bitmap's size.
                    final String dst[] = sizes2[0].split(" ");
                    final ImageSize dstSize = new ImageSize(Integer.parseInt(dst[0]),
                            Integer.parseInt(dst[1]));
                    // Records the original size for ImageLoader.shouldResize when no size is known
                    // for this key yet.
                    if (!ImageLoader.imageSizes.containsKey(key)) {
                        ImageLoader.imageSizes.put(key, dstSize);
                    }
                    final int dstArea = dstSize.area();
                    final String src[] = sizes2[1].split(" ");
                    final int sourceArea = Integer.parseInt(src[0])
                            * Integer.parseInt(src[1]);
                    // The requested area is capped at the original area. For loadImage(key) both
                    // sides are Integer.MAX_VALUE and area() wraps to 1 in int arithmetic, so the
                    // capped value is 1 and any stored entry passes the test below.
                    int targetArea = size.area();
                    if (targetArea > dstArea) {
                        targetArea = dstArea;
                    }

                    // The gap between the real size and the request size is 3x
                    if (targetArea < sourceArea * 3) {
                        // Accepted when the target area is under three times the stored area:
                        // original 4000x3000 stored as 1000x750 (750000) serves a 1000x1000
                        // request (1000000 < 2250000) but not a 2000x2000 one, which returns null
                        // so the caller decodes the source again.
                        inputStream = snapshot.getInputStream(1);
                        if (inputStream != null) {
                            // Decodes with an unlimited request, so calculateInSampleSize yields 1
                            // and the full stored resolution comes back; the cast expects the
                            // snapshot stream to be a FileInputStream.
                            final FileDescriptor fd = ((FileInputStream) inputStream).getFD();
                            final Pair<Bitmap, Options> bitMap2 = BitmapUtils
                                    .decodeFileDescriptor(fd,
                                            Integer.MAX_VALUE,
                                            Integer.MAX_VALUE);
                            if (bitMap2 != null) {
                                return bitMap2.first;
                            }
                        }
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                    Log.e("ImageCache", "getBitmapFromDiskCache - " + e);
                } finally {
                    // Also runs for the early returns inside the try, so the snapshot is closed on
                    // each of those paths.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (snapshot != null) {
                        snapshot.close();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Uses the external cache root when external storage is mounted or not removable, otherwise
     * the app's internal cache directory; the result is that root plus uniqueName.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use
        // external cache dir;
        // otherwise use internal cache dir
        File cDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) {
            cDir = getDefaultCacheDir(context);
        } else {
            cDir = context.getCacheDir();
        }
        final String cachePath = cDir.getPath();

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Each byte is masked to 0..255 and padded to two digits, so 0x0A gives "0a" and -1 gives
     * "ff".
     */
    private static String bytesToHexString(byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            final String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static File getDefaultCacheDir(Context context) {
        // From API 8 the platform's external cache directory is used when available; a null result
        // falls through to a path built from the package name.
        if (Build.VERSION.SDK_INT >= 8) {
            File tmp = context.getExternalCacheDir();
            if (tmp != null) {
                return tmp;
            }
        }

        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath()
                + cacheDir);
    }

    /**
     * Bytes usable by this app on the path's volume, compared with diskCacheSize in initDiskCache.
     */
    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }
}
