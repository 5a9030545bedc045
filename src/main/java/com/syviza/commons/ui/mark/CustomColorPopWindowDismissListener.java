/*
 * Relays a PopupWindow dismissal to the owning CustomColorPopWindow, which forwards it to its
 * callback if one is set.
 */
package com.syviza.commons.ui.mark;

import android.widget.PopupWindow;

/**
 * 当前pop消失回调类
 */
class CustomColorPopWindowDismissListener implements PopupWindow.OnDismissListener {
    final CustomColorPopWindow popWindow;

    CustomColorPopWindowDismissListener(CustomColorPopWindow popWindow) {
        this.popWindow = popWindow;
    }

    @Override
    public void onDismiss() {
        popWindow.firePopWindowDismissListener();
    }
}
