/*
 * Turns a URI string into a decoded bitmap plus size metadata. load asks SourceResolver for the
 * source kind, then hands either the URI path or the full URI to one loader per kind. Local images
 * and HTTP(S) responses are decoded through BitmapUtils with the requested width and height. Video
 * thumbnails, audio cover art, APK icons and drawable resources come from platform APIs. Every
 * network hop is opened through openConnection, which applies the instance's timeouts, and
 * failures are logged rather than thrown.
 */
package com.renvivex.commons.imageloader.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.renvivex.commons.imageloader.BitmapUtils;
import com.renvivex.commons.imageloader.source.SourceResolver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
    private static final String TAG = "ImageDownloader";

    /**
     * Default timeouts in milliseconds, copied into the instance fields by the constructor;
     * openConnection applies them to every connection, including each redirect hop.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 20000;
    protected final Context context;
    protected final int connectTimeout;
    protected final int readTimeout;

    public ImageDownloader(Context context) {
        this.context = context;
        this.connectTimeout = CONNECT_TIMEOUT_MS;
        this.readTimeout = READ_TIMEOUT_MS;
    }

    /**
     * Callers must handle two empty results: null for an unrecognised or missing scheme, and a
     * Pair whose bitmap is null when a loader finds nothing or fails.
     */
    public Pair<Bitmap, BitmapFactory.Options> load(String uri, int width, int height) {
        SourceResolver.SourceType sourceType = SourceResolver.getSourceType(uri);
        String path = Uri.parse(uri).getPath();
        switch (sourceType) {
            case IMAGE:
                return getImageBitmap(path, width, height);
            case VIDEO:
                return getVideoThumbnail(path, width, height);
            case AUDIO:
                return getAudioAlbum(path, width, height);
            case APK:
                return getApkIcon(path, width, height);
            case DRAWABLE:
                return getDrawableBitmap(uri, width, height);
            case HTTPS:
            case HTTP:
                return downloadBitmap(uri, width, height);
            default:
                return null;
        }
    }

    public Pair<Bitmap, BitmapFactory.Options> getVideoThumbnail(String path, int width, int height) {
        // Options is filled by hand from the thumbnail's own size so callers get the same metadata
        // shape as for decoded files; the MIME type is a fixed label, not read from the video, and
        // options stays null when no thumbnail is produced.
        Bitmap createVideoThumbnail = ThumbnailUtils.createVideoThumbnail(path, 3);
        BitmapFactory.Options options = null;
        if (createVideoThumbnail != null) {
            options = new BitmapFactory.Options();
            options.outWidth = createVideoThumbnail.getWidth();
            options.outHeight = createVideoThumbnail.getHeight();
            options.outMimeType = "image/jpeg";
        }
        return new Pair<>(createVideoThumbnail, options);
    }

    public Pair<Bitmap, BitmapFactory.Options> getApkIcon(String apkPath, int width, int height) {
        Bitmap bitmap;
        try {
            PackageManager packageManager = this.context.getPackageManager();
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, 1);
            if (packageArchiveInfo != null) {
                ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                // Pointing both source directories at the archive lets the package manager load
                // the icon from the uninstalled file.
                applicationInfo.sourceDir = apkPath;
                applicationInfo.publicSourceDir = apkPath;
                // An icon that is not a BitmapDrawable throws ClassCastException here, which the
                // catch below turns into a (null, null) pair.
                bitmap = ((BitmapDrawable) packageManager.getApplicationIcon(applicationInfo)).getBitmap();
            } else {
                bitmap = null;
            }
            return new Pair<>(bitmap, null);
        } catch (Exception e) {
            Log.e(TAG, "error in get apk icon: " + apkPath);
            e.printStackTrace();
            return new Pair<>(null, null);
        }
    }

    public Pair<Bitmap, BitmapFactory.Options> getAudioAlbum(String path, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            byte[] embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
            if (embeddedPicture != null) {
                bitmap = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
            }
        } catch (Exception e) {
            Log.e(TAG, "error in get audio album: " + path);
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed whether or not setDataSource or
                // extraction failed.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BitmapFactory.Options options = null;
        if (bitmap != null) {
            options = new BitmapFactory.Options();
            options.outWidth = bitmap.getWidth();
            options.outHeight = bitmap.getHeight();
            options.outMimeType = "image/jpeg";
        }
        return new Pair<>(bitmap, options);
    }

    public Pair<Bitmap, BitmapFactory.Options> getImageBitmap(String path, int width, int height) {
        return BitmapUtils.decodeFile(path, width, height);
    }

    public Pair<Bitmap, BitmapFactory.Options> getDrawableBitmap(String uri, int width, int height) {
        String drawableId = null;
        Bitmap bitmap = null;
        try {
            drawableId = SourceResolver.getAuthority(uri);
            bitmap = ((BitmapDrawable) this.context.getResources().getDrawable(Integer.parseInt(drawableId))).getBitmap();
        } catch (NumberFormatException e) {
            Log.e(TAG, "error in drawble id: " + drawableId);
            e.printStackTrace();
        } catch (Exception e2) {
            Log.e(TAG, "error in get drawble bitmap: " + drawableId);
            e2.printStackTrace();
        }
        return new Pair<>(bitmap, null);
    }

    public Pair<Bitmap, BitmapFactory.Options> downloadBitmap(String url, int width, int height) {
        HttpURLConnection httpURLConnection = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            httpURLConnection = openConnection(url);
            // follow at most five redirects
            int redirectCount = 0;
            // A 3xx code (code / 100 == 3) makes the loop reopen the Location target, e.g. 301
            // then 302 then 200 takes two hops. After five hops the loop stops even on another
            // 3xx, and that response's body is read and decoded.
            for (int responseCode = httpURLConnection.getResponseCode(); responseCode / 100 == 3 && redirectCount < 5; responseCode = httpURLConnection.getResponseCode()) {
                String location = httpURLConnection.getHeaderField("Location");
                // The old hop is disconnected before the next one is opened, so each redirect
                // holds only one connection.
                httpURLConnection.disconnect();
                httpURLConnection = openConnection(location);
                redirectCount++;
            }
            bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            // decodeStream finishes reading before the finally block disconnects and closes the
            // stream.
            return BitmapUtils.decodeStream(bufferedInputStream, width, height);
        } catch (IOException e) {
            Log.e(TAG, "Error in downloadBitmap - " + e);
            e.printStackTrace();
            // Unlike the other loaders, an I/O failure here returns null rather than a Pair.
            return null;
        } finally {
            try {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclasses can override this to change how each connection is built; it returns an
     * unconnected instance, and the later getResponseCode call sends the request.
     */
    protected HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        httpURLConnection.setConnectTimeout(this.connectTimeout);
        httpURLConnection.setReadTimeout(this.readTimeout);
        return httpURLConnection;
    }
}
