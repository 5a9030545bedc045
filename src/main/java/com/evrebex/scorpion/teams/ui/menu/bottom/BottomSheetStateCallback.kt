/*
 * Reacts only when the bottom sheet reaches STATE_HIDDEN: it tells the presenter the extended
 * toolbar is no longer shown and hides the shadow view. Slide progress is ignored.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import android.view.View
import android.widget.LinearLayout
import com.evrebex.scorpion.teams.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetStateCallback internal constructor(
    private val menuView: BottomMenuView
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            menuView.presenter?.setExtendedToolbarShown(false)
            menuView.findViewById<LinearLayout>(R.id.shadowView).visibility = View.GONE
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
