/*
 * Implements ImageEditListener and keeps the ToolController it was constructed with.
 */
package com.syviza.libeasinote.brush;

import com.syviza.libeasinote.imageedit.ImageEditListener;

class ToolListenerHolder implements ImageEditListener {
    final ToolController context;

    ToolListenerHolder(ToolController view) {
        context = view;
    }
}
