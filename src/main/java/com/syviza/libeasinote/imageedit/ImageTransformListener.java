package com.syviza.libeasinote.imageedit;

/**
 * 写字板中图片变换监听
 */
public interface ImageTransformListener {
}
