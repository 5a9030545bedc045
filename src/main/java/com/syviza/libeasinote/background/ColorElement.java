/*
 * Background element that fills the whole canvas with one color kept in a SolidColorBrush, which
 * getData returns as its data.
 */
package com.syviza.libeasinote.background;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.syviza.easinoteio.model.SolidColorBrush;

public class ColorElement extends Element2 {
    private SolidColorBrush colorData;

    public ColorElement() {
        colorData = new SolidColorBrush();
    }

    public ColorElement(int color) {
        colorData = new SolidColorBrush();
        colorData.color = color;
    }

    public ColorElement(SolidColorBrush data) {
        this.colorData = data;
    }

    @Override
    public com.syviza.easinoteio.model.Element2 getData() {
        return colorData;
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            canvas.drawColor(colorData.color);
        }

        // With color 0 the first fill changes nothing visible, so the canvas is then cleared to
        // empty pixels, matching isTransparent.
        if (canvas != null && colorData.color==0) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    @Override
    public boolean isTransparent() {
        return colorData.color==0;
    }

    @Override
    public Element2 copy() {
        // The copy shares the same brush object, so changing its color changes both elements.
        return new ColorElement(colorData);
    }
}
