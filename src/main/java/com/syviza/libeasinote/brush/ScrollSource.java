/*
 * Empty ImageTransformListener holding only its ObjectTransformController; getSource creates a new
 * one per call.
 */
package com.syviza.libeasinote.brush;

import com.syviza.libeasinote.imageedit.ImageTransformListener;

/**
 * 滚动监听器
 */
class ScrollSource implements ImageTransformListener {
    final ObjectTransformController ltc;

    ScrollSource(ObjectTransformController source) {
        this.ltc = source;
    }
}
