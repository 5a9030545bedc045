/*
 * ViewPager whose swiping can be switched off with scrollEnabled; while it is off, touches are
 * neither intercepted from children nor used for paging, but they are still consumed.
 */
package com.evrebex.scorpion.teams.ui.video.pagelist

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    var scrollEnabled: Boolean = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return scrollEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return !scrollEnabled || super.onTouchEvent(ev)
    }
}
