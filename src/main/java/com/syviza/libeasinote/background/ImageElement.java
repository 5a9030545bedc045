/*
 * Background layer that shows an image file stretched over the whole canvas. importImage checks
 * the source file's pixel size and byte size, writes a copy under a new random name in a target
 * folder and builds the ImageBrush data from it. The bitmap is loaded lazily through the
 * ImageLoader singleton and guarded by one LOCK shared by all instances, so drawing and releasing
 * on different threads don't overlap. Copies share the data and file path but not the bitmap.
 */
package com.syviza.libeasinote.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.syviza.easinoteio.model.ImageBrush;
import com.syviza.easinoteio.util.FileUtils2;
import com.syviza.libeasinote.util.ScreenMetrics;
import com.renvivex.commons.imageloader.ImageLoader;

import java.io.File;
import java.util.UUID;

public class ImageElement extends Element2 {

    private ImageBrush imageData;
    private Bitmap bitmap;
    private String fileName;
    private String filePath;
    private RectF bounds = new RectF();

    @Override
    public com.syviza.easinoteio.model.Element2 getData() {
        return imageData;
    }

    /**
     * Returns false when a live bitmap is already held; otherwise tries to load filePath and
     * returns true, even if nothing could be loaded.
     */
    public boolean ensureBitmap() {
        if (this.bitmap != null && !bitmap.isRecycled()) {
            return false;
        }

        loadBitmap(filePath);
        return true;
    }

    public void releaseBitmap() {
        // Runs under LOCK, so it cannot recycle a bitmap in the middle of draw; the loader cache
        // is cleared each time, even when no bitmap was held.
        synchronized (LOCK) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }

            ImageLoader.getInstance().clearCacheAsync();
        }
    }

    private boolean saveImage(String localPath, String dstFolder) {
        // Keeps the dot, e.g. "a/b.png" gives ".png"; a file name with no dot gives an empty
        // extension.
        int dot = localPath.lastIndexOf('.');
        String extension = dot > localPath.lastIndexOf(File.separatorChar) ? localPath.substring(dot) : "";
        // A random name keeps imports of files with the same source name apart; the stored path is
        // dstFolder, separator, the UUID, then the extension.
        fileName = UUID.randomUUID().toString();
        filePath = dstFolder + File.separator + fileName + extension;
        // Loads from the source path and writes that bitmap to the new path; fileName and filePath
        // are set even when loading fails.
        loadBitmap(localPath);
        if (bitmap != null) {
            FileUtils2.saveBitmap(filePath, bitmap);
            return true;
        }
        return false;
    }

    public int importImage(String localPath, String dstFolder) {
        // Only OK and FULL_SCREEN go on to saving; other codes are returned unchanged and
        // imageData keeps its old value.
        int result = checkImage(localPath);
        if (result == CHECK_RESULT_IMAGE_OK || result==CHECK_RESULT_IMAGE_FULL_SCREEN) {
            if (saveImage(localPath, dstFolder)) {
                imageData = new ImageBrush(fileName, filePath);
            } else {
                result =  CHECK_RESULT_SAVE_IMAGE_FAILED;
            }
        }

        return result;
    }

    private static final Object LOCK = new Object();

    private void loadBitmap(String filePath) {
        // Leaves bitmap untouched when the path is empty or the file is missing.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                bitmap = ImageLoader.getInstance().loadImage(uri.toString());
            }
        }
    }

    private int checkImage(String localPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the header for width and height, without allocating pixel memory.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;

        // Resolution is checked before file size, so an image over both limits reports
        // RESOLUTION_OVER; e.g. 8064 x 6048 passes, 8065 x 100 fails.
        if (width > 8064 || height > 6048) {
            return CHECK_RESULT_IMAGE_RESOLUTION_OVER;
        }

        File file = new File(localPath);
        long length = file.length();
        // 20480 * 1024 = 20,971,520 bytes; a file of exactly that length passes.
        int maxSize = 20480 * 1024;
        if (length > maxSize) {
            return CHECK_RESULT_IMAGE_SIZE_OVER;
        }

        // FULL_SCREEN only when both dimensions equal the screen's exactly; e.g. a 1080 x 1920
        // image on a 1920 x 1080 screen gives OK.
        if (!(width == ScreenMetrics.screenWidth && height == ScreenMetrics.screenHeight)) {
            return CHECK_RESULT_IMAGE_OK;
        }

        return CHECK_RESULT_IMAGE_FULL_SCREEN;
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            // Bounds are reset to the canvas size on each draw, and with a null source rectangle
            // the whole bitmap is stretched to fill them regardless of its aspect ratio.
            bounds.set(0, 0, canvasWidth, canvasHeight);

            synchronized (LOCK) {
                ensureBitmap();
                // Drawing errors are printed and swallowed, so draw does not throw to its caller.
                try {
                    canvas.drawBitmap(bitmap, null, bounds, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Return codes of importImage: 2, 3 and 6 mean failure, 4 and 5 mean the image was accepted
     * and saved.
     */
    public static final int CHECK_RESULT_IMAGE_OK = 4;
    public static final int CHECK_RESULT_IMAGE_FULL_SCREEN = 5;
    public static final int CHECK_RESULT_IMAGE_SIZE_OVER = 2;
    public static final int CHECK_RESULT_IMAGE_RESOLUTION_OVER = 3;
    public static final int CHECK_RESULT_SAVE_IMAGE_FAILED = 6;

    @Override
    public void setLevel(int level) {
        // The level is also written into the stored data's type field when data exists; before a
        // successful import only the level field changes.
        super.setLevel(level);
        if (imageData != null) {
            imageData.type = level;
        }
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public Element2 copy() {
        // fileName and bitmap are not carried over; the clone loads its own bitmap from filePath
        // on its first draw.
        ImageElement cloneElm = new ImageElement();
        cloneElm.imageData = imageData;
        cloneElm.filePath = filePath;
        cloneElm.level = level;
        return cloneElm;
    }
}
