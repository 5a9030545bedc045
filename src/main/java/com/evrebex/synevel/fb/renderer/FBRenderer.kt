/*
 * Base renderer whose methods are all native and must be bound by the library that a subclass
 * loads. The protected constructor leaves creation to the singleton subclasses.
 */
package com.evrebex.synevel.fb.renderer

import android.graphics.Bitmap
import android.graphics.Rect

open class FBRenderer protected constructor() : FBRendererInterface {

    override external fun init(screenWidth: Int, screenHeight: Int): Boolean
    override external fun setLayer(type: Int, offsetX: Int, offsetY: Int, bitmap: Bitmap): Boolean
    override external fun recycleLayer(type: Int): Boolean

    override external fun render(rect: Rect?): Boolean
    override external fun clean(rect: Rect?): Boolean
    override external fun destroy(): Boolean
}
