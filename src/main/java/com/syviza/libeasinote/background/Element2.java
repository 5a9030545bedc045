/*
 * Base for background layers: each one draws onto a canvas, reports transparency, copies itself
 * and exposes its stored data; every element starts at level 1.
 */
package com.syviza.libeasinote.background;

import android.graphics.Canvas;


public abstract class Element2 {
    protected int level = 1;

    public abstract com.syviza.easinoteio.model.Element2 getData();

    public abstract void draw(Canvas canvas);

    public abstract boolean isTransparent();

    public abstract Element2 copy();

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
