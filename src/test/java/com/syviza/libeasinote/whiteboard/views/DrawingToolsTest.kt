/*
 * Tests the pen, object eraser and lasso selector on a BaseWhiteboardView that draws into
 * PageManager's current page. Touch input is replayed through RemoteBoardSyncTest.draw. Each test
 * instance sets up AppContext, replaces the surface holder, sets the page and sizes the buffers to
 * 800 by 600. `drawStroke` lays down one red stroke six wide, and the eraser and selector tests
 * switch tools on `stateHolder` before swiping again.
 */
package com.syviza.libeasinote.whiteboard.views

import android.graphics.Color
import com.synevel.remoteboard.RemoteBoardSyncTest
import com.syviza.libeasinote.element.PencilStroke
import com.syviza.libeasinote.model.PageManager
import com.syviza.libeasinote.util.AppContext
import android.view.Surface
import android.view.SurfaceHolder
import com.syviza.libeasinote.brush.ToolController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DrawingToolsTest {
    /**
     * Init blocks and property initializers run in declaration order, so AppContext is ready
     * before the view below is built.
     */
    init { AppContext.getInstance().init(RuntimeEnvironment.getApplication()) } // as MainApplication does
    private val page = PageManager().currentPage
    private val board = BaseWhiteboardView(RuntimeEnvironment.getApplication()).apply {
        // Robolectric's SurfaceView holder has no Surface: give it one that is not valid (a valid one that can't be locked makes the drawing thread retry forever)
        holder = object : SurfaceHolder by holder {
            val invalid = Surface().apply { release() }   // one, not valid: the drawing threads wait
            override fun getSurface() = invalid
        }
        setCurrentPage(page)
        resizeBuffers(800, 600)
    }
    private val tools = board.stateHolder

    /**
     * The empty lambda is passed as RemoteBoardSyncTest.draw's second argument.
     */
    private fun swipe(vararg points: Pair<Float, Float>) = RemoteBoardSyncTest.draw(board, {}, *points)

    private fun drawStroke(): PencilStroke {
        tools.setPenColor(Color.RED)
        tools.setPenWidth(6f)
        swipe(100f to 100f, 150f to 110f, 200f to 120f, 250f to 130f)
        // `single` throws unless the swipe left exactly one item on the page.
        return page.single() as PencilStroke
    }

    @Test fun penStrokeLandsOnThePageWithColourAndWidth() {
        val stroke = drawStroke()
        val data = stroke.tool as com.syviza.easinoteio.model.InkStroke
        assertEquals(Color.RED, data.color)
        assertEquals(6f, data.thickness)
        // Four swipe points give the stroke at least four points.
        assertTrue(data.pointCount >= 4)
        assertEquals(100f, data.points[0].x)
        // The page's data must hold this stroke's data and nothing else.
        assertEquals(listOf(data), page.pageData.elements)
    }

    @Test fun objectEraserRemovesTheStrokeItCrosses() {
        drawStroke()
        tools.setTool(ToolController.ToolType.OBJECT_ERASER)
        // At x = 175 the stroke runs from (150,110) to (200,120), so it sits near y = 115, inside
        // the swipe's 50 to 200 span.
        swipe(175f to 50f, 175f to 100f, 175f to 150f, 175f to 200f)
        assertEquals(0, page.itemCount)
        assertTrue(page.pageData.elements.isEmpty())
    }

    @Test fun objectEraserCrossingOnlyTheLastSegmentRemovesTheStroke() {
        val data = drawStroke().tool as com.syviza.easinoteio.model.InkStroke
        // The x midway along the stroke's last segment; if that segment is (200,120) to (250,130),
        // x is 225.
        val x = (data.points[data.pointCount - 2].x + data.points[data.pointCount - 1].x) / 2
        tools.setTool(ToolController.ToolType.OBJECT_ERASER)
        swipe(x to 50f, x to 100f, x to 150f, x to 200f)
        assertEquals(0, page.itemCount)
    }

    @Test fun lassoSelectsAndMovesTheStroke() {
        val stroke = drawStroke()
        tools.setTool(ToolController.ToolType.SELECTOR)
        // The closed loop spans x 80 to 280 and y 80 to 160, enclosing every stroke point (x 100
        // to 250, y 100 to 130).
        swipe(80f to 80f, 280f to 80f, 280f to 160f, 80f to 160f, 80f to 81f)
        assertTrue(stroke.isSelected)
        assertTrue(tools.selectionBox.isVisible)
        val before = stroke.bounds
        Thread.sleep(600) // the selector reads the first events after a release as selection only
        swipe(175f to 115f, 185f to 135f, 195f to 155f, 205f to 175f)
        val after = stroke.bounds
        // moved by the drag from the down to its last move
        assertEquals(before.left + 20, after.left)
        // The expected offset is (195 − 175, 155 − 115) = (20, 40), so the swipe's last point adds
        // no movement.
        assertEquals(before.top + 40, after.top)
    }
}
