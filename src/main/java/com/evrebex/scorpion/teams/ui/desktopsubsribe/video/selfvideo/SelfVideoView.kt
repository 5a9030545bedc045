/*
 * A share video view bound to a SelfVideoPresenter. Binding first unbinds any previous presenter
 * and clears the surface, then attaches this view and subscribes its streams. Visibility changes
 * are passed on to the bound presenter.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import android.content.Context
import android.util.AttributeSet
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.ShareVideoView
import kotlin.jvm.JvmOverloads

class SelfVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ShareVideoView(context, attrs, defStyle) {

    fun bindPresenter(presenter: SelfVideoPresenter) {
        // Runs first so that a previously bound presenter is unbound before the new one replaces
        // it.
        setupTouchListener()
        mPresenter = presenter
        mPresenter?.let {
            val selfVideoPresenter = it as SelfVideoPresenter
            selfVideoPresenter.attachView(this)
            selfVideoPresenter.subscribeStreams()
        }
    }

    // Unbinds the current presenter and clears the surface
    fun setupTouchListener() {
        mPresenter?.let { (it as SelfVideoPresenter).onUnbind() }
        surfaceView = null
        mPresenter = null
    }

    fun setMuted2(visible: Boolean) {
        // Ignored when no presenter is bound.
        mPresenter?.let { (it as SelfVideoPresenter).onVisibilityChanged(visible) }
    }
}
