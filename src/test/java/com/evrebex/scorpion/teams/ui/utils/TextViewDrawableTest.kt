/*
 * Checks that TextViewDrawable reads drawableWidth and drawableHeight from its attributes and
 * scales its compound drawable to fit both limits while keeping its aspect ratio.
 */
package com.evrebex.scorpion.teams.ui.utils

import org.robolectric.RuntimeEnvironment
import com.evrebex.scorpion.teams.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextViewDrawableTest {
    @Test fun drawableIsCappedToTheWidthThenTheHeightKeepingItsShape() {
        // ic_signal_0 is 24x24 px at mdpi: the width cap gives 12x12, then the height cap 6x6
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.drawableTop, "@drawable/ic_signal_0")
            .addAttribute(R.attr.drawableWidth, "12px")
            .addAttribute(R.attr.drawableHeight, "6px")
            .build()
        val view = TextViewDrawable(RuntimeEnvironment.getApplication(), attrs)
        // compoundDrawables is ordered left, top, right, bottom, so index 1 is the drawableTop
        // image set above.
        val bounds = view.compoundDrawables[1].bounds
        assertEquals(6, bounds.width())
        assertEquals(6, bounds.height())
    }
}
