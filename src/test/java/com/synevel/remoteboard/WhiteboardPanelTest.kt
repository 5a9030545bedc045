package com.synevel.remoteboard

import android.view.View
import android.widget.TextView
import com.fenranor.maxme.stubs.MaxEngineHost
import com.syviza.libeasinote.util.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class WhiteboardPanelTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        AppContext.getInstance().init(app)
        MaxEngineHost.reset()
    }

    @After fun tearDown() {
        RemoteBoardManager2.INSTANCE.destroy()
        MaxEngineHost.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun whiteboardViewShowsTheFirstPage() {
        RemoteBoardManager2.INSTANCE.init(null, app, false)
        val view = RemoteBoardManager2.INSTANCE.getWhiteboardView()
        idle()
        val pageNum = view.findViewById<TextView>(R.id.board_toolbar_page_current_pagenum)
        assertEquals("1/1", pageNum.text.toString())
        RemoteBoardManager2.INSTANCE.setEditable(true)
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.whiteboardToolbar).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.board_toolbar_page_linearlayout).visibility)
    }
}
