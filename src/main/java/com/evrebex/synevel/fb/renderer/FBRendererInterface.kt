/*
 * Contract for frame buffer renderers: set up for a screen size, place or recycle layer bitmaps,
 * render, clean, destroy; each reports success as Boolean.
 */
package com.evrebex.synevel.fb.renderer

import android.graphics.Bitmap
import android.graphics.Rect

interface FBRendererInterface {
    fun init(screenWidth: Int, screenHeight: Int): Boolean;
    fun setLayer(type: Int, offsetX: Int, offsetY: Int, bitmap: Bitmap): Boolean;
    fun recycleLayer(type: Int) : Boolean;
    fun render(rect: Rect?): Boolean;
    fun clean(rect: Rect?): Boolean;
    fun destroy(): Boolean;
}
