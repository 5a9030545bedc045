/*
 * A ShareVideoView driven by an ActiveVideoPresenter. attachPresenter first clears any old
 * presenter through setupTouchListener, which releases it and drops the surface. It then binds the
 * new presenter and calls subscribeToEvents. setVideoActive forwards visibility changes to the
 * presenter.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo

import android.content.Context
import android.util.AttributeSet
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.ShareVideoView

/**
 * 主动订阅视频流 View
 */
class ActiveVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ShareVideoView(context, attrs, defStyleAttr) {

    fun attachPresenter(presenter: ActiveVideoPresenter) {
        setupTouchListener()
        mPresenter = presenter
        mPresenter?.let {
            // The cast holds because mPresenter was just assigned an ActiveVideoPresenter.
            it as ActiveVideoPresenter
            it.attachView(this)
            it.subscribeToEvents()
        }
    }

    /**
     * Installs no listener: it releases the current presenter and clears both surfaceView and
     * mPresenter.
     */
    fun setupTouchListener() {
        mPresenter?.run {
            (this as ActiveVideoPresenter).release()
        }
        surfaceView = null
        mPresenter = null
    }

    /**
     * 设置显示状态
     */
    fun setVideoActive(isActive: Boolean) {
        // Does nothing while no presenter is attached.
        mPresenter?.run {
            (this as ActiveVideoPresenter).onVisibilityChanged(isActive)
        }
    }

}
