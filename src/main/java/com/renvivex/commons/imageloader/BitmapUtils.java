package com.renvivex.commons.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Returns null if the file cannot be opened. Otherwise it returns the bitmap, which is null if
     * undecodable, along with the source size and mime type.
     */
    public static Pair<Bitmap, BitmapFactory.Options> decodeFile(String filename, final int reqWidth,
            final int reqHeight) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(filename);
            final FileDescriptor fd = is.getFD();
            // Decode bounds uses only a small amount of memory
            // to read just image bounds
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth,
                    reqHeight);
            options.inJustDecodeBounds = false;
            // Copied before the full decode, which overwrites the out fields of options with the
            // sampled size.
            final BitmapFactory.Options retval = new BitmapFactory.Options();
            retval.outWidth = options.outWidth;
            retval.outHeight = options.outHeight;
            retval.outMimeType = options.outMimeType;
            final Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null,
                    options);
            return new Pair<Bitmap, BitmapFactory.Options>(bitmap, retval);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * MAX_VALUE bounds give sample size 1, which means a full-size decode.
     */
    public static Pair<Bitmap, BitmapFactory.Options> decodeFileDescriptor(FileDescriptor fd, final int reqWidth, final int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        final BitmapFactory.Options retval = new BitmapFactory.Options();
        retval.outWidth = options.outWidth;
        retval.outHeight = options.outHeight;
        retval.outMimeType = options.outMimeType;
        final Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null,
                options);
        return new Pair<Bitmap, BitmapFactory.Options>(bitmap, retval);
    }

    public static Pair<Bitmap, BitmapFactory.Options> decodeStream(InputStream is, final int reqWidth, final int reqHeight) {
        // Decode bounds uses only a small amount of memory
        // to read just image bounds
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        final InputStream in = is.markSupported() ? is : new BufferedInputStream(is);
        in.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(in, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        final BitmapFactory.Options retval = new BitmapFactory.Options();
        retval.outWidth = options.outWidth;
        retval.outHeight = options.outHeight;
        retval.outMimeType = options.outMimeType;
        try {
            in.reset();
        } catch (final IOException e) {
            e.printStackTrace();
            return new Pair<Bitmap, BitmapFactory.Options>(null, retval);
        }
        final Bitmap bitmap = BitmapFactory.decodeStream(in, null,
                options);
        return new Pair<Bitmap, BitmapFactory.Options>(bitmap, retval);
    }

    /**
     * Sample size comes from the smaller rounded side ratio, then is raised until the sampled
     * pixels are at most twice the requested pixels. It stays 1 when the image already fits,
     * including MAX_VALUE requests, which never enter the branch.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth,
            final int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize)

            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down
            // further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Example: 4000x500 requested at 400x400 starts at min(10, 1) = 1. With 2,000,000
            // pixels against a 320,000 cap, it goes to 2 (500,000), then to 3 (about 222,222).
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

}
