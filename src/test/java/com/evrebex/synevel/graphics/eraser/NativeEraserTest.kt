/*
 * With size 20 by 30, each point marks a box 10 wide and 15 tall on each side of it. continueErase
 * reports the union of the previous and current boxes, for example 150,100 and 150,120 give
 * 140,85,160,135. endErase reports the union over the whole path.
 */
package com.evrebex.synevel.graphics.eraser

import android.graphics.Point
import android.graphics.Rect
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeEraserTest {
    @Test fun erasingReportsTheDirtyRectOfThePath() {
        val eraser = NativeEraser.getInstance()
        eraser.init(160, 240)
        eraser.setSize(20, 30)
        assertEquals(Rect(90, 85, 110, 115), eraser.beginErase(Point(100, 100)))
        assertEquals(Rect(90, 85, 160, 115), eraser.continueErase(Point(150, 100)))
        assertEquals(Rect(140, 85, 160, 135), eraser.continueErase(Point(150, 120)))
        assertEquals(Rect(90, 85, 160, 135), eraser.endErase())
    }
}
