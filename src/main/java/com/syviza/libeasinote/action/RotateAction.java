/*
 * Records a rotation of ink items on a page together with its matrix.
 */
package com.syviza.libeasinote.action;

import android.graphics.Matrix;

import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.model.Page;

import java.util.ArrayList;

public class RotateAction extends ActionBase {
    final protected Matrix matrix;

    public RotateAction(Page page, ArrayList<InkElement> items, Matrix matrix) {
        super(page, items);
        // A private copy, so later edits to the caller's matrix don't change the recorded
        // rotation.
        this.matrix = new Matrix(matrix);
    }
}
