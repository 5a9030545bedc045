/*
 * Contract for the tool handlers ToolController switches between: the active one gets touch
 * events, and switchTo/setNext link the outgoing and incoming handlers.
 */
package com.syviza.libeasinote.brush;

import android.view.MotionEvent;

/**
 * 手势处理器接口
 */
public interface GestureHandler {
    public void switchTo(GestureHandler next, boolean animate);

    public void setNext(GestureHandler next);

    public void onEnd();

    public boolean onTouchEvent(MotionEvent event);
}
