/*
 * Checks TopPermissionView, a banner attached through the window manager. The first show adds one
 * root view, and later shows update that same view in place. The second row's title and logo hide
 * when its texts are empty, and the logo also hides for drawable id 0. hide detaches the banner,
 * and a second hide changes nothing.
 */
package com.evrebex.scorpion.teams.ui.widget

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWindowManagerImpl


@RunWith(RobolectricTestRunner::class)
class TopPermissionViewTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The Robolectric shadow lists the views currently added to the window manager, which is how
     * attachment is observed.
     */
    private val windows = shadowOf(context.getSystemService(Context.WINDOW_SERVICE) as WindowManager) as ShadowWindowManagerImpl

    @Test fun showAddsTheBannerOnceAndTheSecondRowOnlyWithBothTexts() {
        val banner = TopPermissionView(context)
        banner.show("Camera", "Needed for video", R.drawable.ic_signal_0, "Mic", "Needed for audio", 0)
        // The window list is read only after the main looper idles, so the add has run.
        ShadowLooper.idleMainLooper()
        // single() fails unless exactly one view is attached.
        val root = windows.views.single()
        assertEquals("Needed for audio", root.findViewById<TextView>(R.id.topSubText2).text.toString())
        // Drawable id 0 keeps the second logo hidden even though both second-row texts are
        // present.
        assertEquals(View.GONE, root.findViewById<View>(R.id.logo2).visibility)

        // showing again only refreshes the attached banner
        banner.show("Camera", "Needed for video", R.drawable.ic_signal_0, "Mic", "", R.drawable.ic_signal_1)
        assertEquals(1, windows.views.size)
        // An empty second subtext hides the second title as well.
        assertEquals(View.GONE, root.findViewById<View>(R.id.topTitle2).visibility)

        banner.hide()
        // The repeated hide must leave the window list at zero rather than fail.
        banner.hide()
        assertEquals(0, windows.views.size)
    }

    @Test fun showingAgainWithoutASecondRowHidesItsLogoToo() {
        val banner = TopPermissionView(context)
        banner.show("Camera", "Needed for video", R.drawable.ic_signal_0, "Mic", "Needed for audio", R.drawable.ic_signal_1)
        ShadowLooper.idleMainLooper()
        val root = windows.views.single()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.logo2).visibility)

        banner.show("Camera", "Needed for video", R.drawable.ic_signal_0, "", "", R.drawable.ic_signal_1)
        // A valid drawable does not keep the second logo visible once both second-row texts are
        // empty.
        assertEquals(View.GONE, root.findViewById<View>(R.id.logo2).visibility)
        banner.hide()
    }
}
