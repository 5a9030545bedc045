/*
 * A Dialog that passes touch events it does not consume to the Activity it was built with, so
 * those touches reach the screen beneath.
 */
package com.evrebex.scorpion.teams.ui.dialog.passtouch

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.MotionEvent

class TouchForwardDialog(context: Context, theme: Int) : Dialog(context, theme) {

    private val activity: Activity? = context as? Activity
    private fun dispatchToActivity(event: MotionEvent): Boolean {
        return activity?.dispatchTouchEvent(event) ?: false
    }

    /**
     * With a non-Activity context, dispatchToActivity returns false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event) || dispatchToActivity(event)
    }
}
