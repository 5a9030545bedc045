/*
 * Inflates the share-subscribe layout and shows one SurfaceView inside its subscribeViewContainer.
 * It serves as the SubscribeView for a DesktopSubscribePresenter. attachPresenter pauses any
 * previous presenter, lets the new one push its surface through showSurfaceView, then resumes it.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evrebex.scorpion.teams.R

/**
 * 共享屏幕订阅显示
 */
class DesktopSubscribeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), SubscribeView {

    var surfaceView: SurfaceView? = null
        get() = field?.takeIf { it.parent == findViewById<LinearLayout>(R.id.subscribeViewContainer) } ?: run {
            // The stored surface has been moved into another parent, so the reference is dropped
            // and null is returned; showSurfaceView then sees a change and places it again.
            field = null
            null
        }
        set(value) {
            findViewById<LinearLayout>(R.id.subscribeViewContainer).run {
                // Emptying the container first leaves at most one child: the new surface, or none
                // when value is null.
                removeAllViews()
                value?.run {
                    // A View can have only one parent, so addView would throw if the surface were
                    // still attached elsewhere. The cast requires that old parent to be a
                    // LinearLayout.
                    parent?.run {
                        (this as LinearLayout).removeView(value)
                    }
                    addView(value, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ))
                }
                field = value
            }
        }

    private var presenter: DesktopSubscribePresenter? = null

    init {
        inflateLayout(context)
    }

    /**
     * 初始化布局
     */
    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_share_subscribe, this)
    }

    /**
     * 连接View以及Presenter
     */
    fun attachPresenter(presenter: DesktopSubscribePresenter) {
        // Pausing the old presenter before replacing it disposes its subscriptions. Re-attaching
        // the same presenter pauses and then resumes it.
        detachPresenter()
        this.presenter = presenter
        presenter.attachView(this)
        presenter.resume()
    }

    /**
     * 移除绑定的Presenter
     */
    fun detachPresenter() {
        presenter?.pause()
        presenter = null
    }

    override fun showSurfaceView(surfaceView: SurfaceView) {
        // Skips re-adding a surface that is already in the container; one that has left it reads
        // as null here and is added again.
        if (this.surfaceView != surfaceView) {
            this.surfaceView = surfaceView
        }
    }

}
