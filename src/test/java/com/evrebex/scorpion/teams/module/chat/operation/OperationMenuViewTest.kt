/*
 * Builds OperationMenuView with three labels and checks that its layout places dividers between
 * the items and that clicking an item reports its label.
 */
package com.evrebex.scorpion.teams.module.chat.operation

import android.widget.LinearLayout
import com.evrebex.scorpion.teams.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OperationMenuViewTest {
    @Test
    fun menuLaysOutItemsWithDividersAndReportsTheClickedLabel() {
        val clicked = mutableListOf<String>()
        val menu = OperationMenuView(RuntimeEnvironment.getApplication(), arrayOf("Copy", "Recall", "Delete"), false) { clicked += it }
        val layout = menu.findViewById<LinearLayout>(R.id.operation_layout)

        // Three items with a divider between each pair make 5 children, so index 2 is the second
        // item, "Recall".
        assertEquals(5, layout.childCount)
        (layout.getChildAt(2) as OperationItemView).performClick()
        assertEquals(listOf("Recall"), clicked)
    }
}
