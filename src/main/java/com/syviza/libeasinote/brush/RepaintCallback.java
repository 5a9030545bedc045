/*
 * Start and end hooks around a repaint; TransformEndCallback uses onEnd to hide the overlay.
 */
package com.syviza.libeasinote.brush;

/**
 * 重绘回调
 */
public interface RepaintCallback {
    public void onStart();

    public void onEnd();
}
