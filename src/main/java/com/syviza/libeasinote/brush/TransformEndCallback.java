/*
 * Once a repaint ends, hides the transform overlay and unregisters itself, so it runs once per
 * finished global transform.
 */
package com.syviza.libeasinote.brush;

/**
 * 作画结束回调
 */
class TransformEndCallback implements RepaintCallback {
    final TransformController tc;

    TransformEndCallback(TransformController trans) {
        tc = trans;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onEnd() {
        tc.surface.setOverlayVisible(false);
        tc.surface.setRepaintCallback(null);
    }
}
