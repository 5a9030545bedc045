package com.syviza.libeasinote.imageedit;

/**
 * 写字板中图片编辑事件监听
 */
public interface ImageEditListener {
}
