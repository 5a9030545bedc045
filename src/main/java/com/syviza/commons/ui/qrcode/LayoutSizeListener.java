/*
 * On every global layout pass, copies the panel's measured width and height into its fields, which
 * are later used to place the numeric keypad.
 */
package com.syviza.commons.ui.qrcode;

import android.view.ViewTreeObserver;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final QrcodePopWindow popWindow;

    LayoutSizeListener(QrcodePopWindow qrcodePopWindow) {
        popWindow = qrcodePopWindow;
    }

    @Override
    public void onGlobalLayout() {
        popWindow.mWidth = popWindow.getWidth();
        popWindow.mHeight = popWindow.getHeight();
    }
}
