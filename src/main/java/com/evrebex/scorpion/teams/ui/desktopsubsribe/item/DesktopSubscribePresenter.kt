/*
 * Keeps one SurfaceView and hands it to whichever SubscribeView is attached. start/stop call
 * init/dispose on the RxBinder, and resume/pause just delegate to them.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.item

import android.view.SurfaceView
import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.RxBinder

class DesktopSubscribePresenter(private val surfaceView: SurfaceView) : Bindable {

    private var view: SubscribeView? = null
    private val subscriptions = RxBinder()

    /**
     * 绑定View层
     */
    fun attachView(view: SubscribeView) {
        // Only the latest view is kept. attachView pushes the surface right away, so the view
        // shows it before resume is called.
        this.view = view
        view.showSurfaceView(surfaceView)
    }

    fun start() {
        subscriptions.init()
    }

    fun stop() {
        subscriptions.dispose()
    }

    fun resume() {
        start()
    }

    fun pause() {
        stop()
    }

}
