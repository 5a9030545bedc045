/*
 * LRU memory cache of decoded bitmaps keyed by string and bounded in kilobytes; ImageCache passes
 * memCacheSize as that bound, so 5120 allows about 5 MiB of pixels.
 */
package com.renvivex.commons.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final ImageCache imageCache;

    BitmapLruCache(final ImageCache imageCache, final int maxSize) {
        super(maxSize);
        this.imageCache = imageCache;
    }

    @Override
    protected int sizeOf(final String key, final Bitmap bitmap) {
        // size in KB, at least 1
        final int bitmapSize = bitmap.getByteCount() / 1024;
        return bitmapSize == 0 ? 1 : bitmapSize;
    }
}
