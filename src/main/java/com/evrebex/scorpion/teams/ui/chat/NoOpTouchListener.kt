/*
 * Touch listener that consumes no event, so touches pass on unchanged.
 */
package com.evrebex.scorpion.teams.ui.chat

import android.view.MotionEvent
import android.view.View

internal object NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return false
    }
}
