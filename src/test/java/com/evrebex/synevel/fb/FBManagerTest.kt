/*
 * Starts the FBManager singleton for the RK_DRM device type, takes its lock and pushes one layer
 * through the renderer. The resulting pixels are read back from the renderer's ShadowFBRenderer
 * screen.
 */
package com.evrebex.synevel.fb

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import com.evrebex.synevel.fb.renderer.ShadowFBRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
class FBManagerTest {
    @Test fun startOnTargetBoardRendersLayersThroughTheFramebuffer() {
        val manager = FBManager.getInstance()
        manager.start(RuntimeEnvironment.getApplication(), FBDeviceType.RK_DRM)
        assertTrue(manager.getLock()!!.lock())
        val renderer = manager.getRenderer()!!
        assertTrue(renderer.init(100, 80))
        val ink = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // A 20 by 10 layer at (30, 40) covers x 30 to 49 and y 40 to 49, so (35, 45) is blue and
        // (5, 5) stays 0.
        assertTrue(renderer.setLayer(1, 30, 40, ink))
        assertTrue(renderer.render(null))
        val screen = Shadow.extract<ShadowFBRenderer>(renderer).screen
        assertEquals(Color.BLUE, screen.getPixel(35, 45))
        assertEquals(0, screen.getPixel(5, 5))

        // Cleaning the full 100 by 80 area returns the covered pixel to 0.
        assertTrue(renderer.clean(Rect(0, 0, 100, 80)))
        assertEquals(0, screen.getPixel(35, 45))
    }
}
