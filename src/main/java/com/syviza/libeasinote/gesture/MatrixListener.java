/*
 * Callback pair for a gesture: onMatrixChange receives each step's delta and returns whether to
 * accept it, onMatrixFinished receives the accumulated matrix.
 */
package com.syviza.libeasinote.gesture;

import android.graphics.Matrix;

public interface MatrixListener {
    public boolean onMatrixChange(Matrix delta);

    public void onMatrixFinished(Matrix matrix);
}
