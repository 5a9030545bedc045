package com.syviza.libeasinote.whiteboard.views;

import android.view.MotionEvent;
import android.view.View;

import com.syviza.libeasinote.model.Page;

/**
 * 界面对外开放的回调方法
 */
public interface WhiteboardCallback {

    void setToolbarClickable(boolean clickable);

    void onToolbarStateChanged(int background);

    void hideEraser();

    void onSurfaceCreated();


    /**
     * Pen width at zoom 1. The view multiplies it by the page zoom whenever the current page
     * changes or is refreshed.
     */
    float getCurrentPenSettingWidth();

    void onTouch(MotionEvent event);

    void onTouchDown();

    void onSurfaceResized(int width, int height);

    void moveEraserTo(float x, float y);

    View[] getToolbarViews();

    void showEraser(int w, int h);

    void onPenReset();

    void onPageChanged(Page page);
}
