/*
 * Tests PageManager's page list against its NoteBoard's slides, the cap on pages, and how pages
 * unload and keep items. `slidesMatchPages` compares each page's pageData with `noteBoard.slides`
 * in order and runs after each change to the list. The later tests add a stroke to a page and
 * check its item count after an insert or a thumbnail.
 */
package com.syviza.libeasinote.model

import android.graphics.Color
import android.os.Looper
import com.syviza.libeasinote.element.PencilStroke
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PageManagerTest {
    /**
     * Equal lists mean the same slides in the same order as the pages.
     */
    private fun PageManager.slidesMatchPages() =
        assertEquals(pages.map { it.pageData }, noteBoard.slides)

    @Test fun addSwitchAndRemovePages() {
        val manager = PageManager()
        // A new manager starts with one page, and that page is current.
        val first = manager.currentPage
        // addPage returns the new page and makes it current.
        val second = manager.addPage()
        assertEquals(2, manager.pageCount)
        assertSame(second, manager.currentPage)
        manager.slidesMatchPages()

        manager.switchToPage(0)
        assertSame(first, manager.currentPage)

        assertSame(second, manager.removePage(1))
        assertEquals(1, manager.pageCount)
        manager.slidesMatchPages()
        // Removing the only page returns null and leaves it in place.
        assertNull("the last page stays", manager.removePage(0))
    }

    @Test fun insertingBeforeTheFirstPageAppendsPageAndSlideAlike() {
        val manager = PageManager()
        val page = Page(null, null)
        // An insert at index 0 appends the page at the end, and the slides must follow the same
        // order.
        manager.insertPage(page, 0)
        assertSame(page, manager.pages.last())
        manager.slidesMatchPages()
    }

    @Test fun noMoreThanTwentyPages() {
        val manager = PageManager()
        // One starting page plus 19 added makes 20, so the 21st addPage returns null.
        repeat(19) { manager.addPage() }
        assertEquals(20, manager.pageCount)
        assertNull(manager.addPage())
    }

    private fun stroke() = PencilStroke(Color.RED, 2f).apply { addPoint(10f, 10f, 1f); extendTo(60f, 40f, 1f) }

    @Test fun insertingBeforeTheCurrentPageUnloadsThePageLeft() {
        val manager = PageManager().apply { setPageListener(PageChangeDispatcher()) }
        val left = manager.addPage()
        left.addItem(stroke())
        // `left` is current at index 1, so this insert puts the new page before it.
        manager.insertPage(Page(null, null), 1)
        // Waits for the manager's background task to finish, then idles the main looper to run
        // what that task posted; the checks need both done.
        manager.runningTask.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(left.isLocked)
        assertEquals(0, left.itemCount)
    }

    @Test fun aThumbnailOfAPageKeepsItsItems() {
        val page = PageManager().currentPage
        page.addItem(stroke())
        page.createThumbnail()
        // Making a thumbnail and then loading the items must still leave the stroke on the page.
        page.loadItems(false)
        assertEquals(1, page.itemCount)
    }
}
