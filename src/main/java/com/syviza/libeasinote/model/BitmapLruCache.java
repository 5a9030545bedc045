/*
 * LRU bitmap cache whose entries are weighed by byte count, so maxSize is a budget in bytes.
 */
package com.syviza.libeasinote.model;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
