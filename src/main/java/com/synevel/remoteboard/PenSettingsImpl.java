/*
 * Exposes the manager's pen width and color through the PenSettings interface by reading and
 * writing the manager's package-private fields directly. Changes made here are therefore seen by
 * the manager at once, and the reverse holds too.
 */
package com.synevel.remoteboard;

class PenSettingsImpl implements RemoteBoardManager2.PenSettings {

    final RemoteBoardManager2 manager;
    PenSettingsImpl(RemoteBoardManager2 manager){
        this.manager = manager;
    }

    @Override
    public float getStrokeWidth() {
        return manager.strokeWidth;
    }

    @Override
    public int getStrokeColor() {
        return manager.strokeColor;
    }

    @Override
    public void setStrokeWidth(float width) {
        manager.strokeWidth = width;
    }

    @Override
    public void setStrokeColor(int color) {
        manager.strokeColor = color;
    }
}
