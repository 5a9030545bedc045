/*
 * Callback for scale factor updates during a gesture and at its end.
 */
package com.syviza.libeasinote.gesture;

public interface ScaleListener {
    public void onScale(float factor);

    public void onScaleEnd(float factor);
}
