/*
 * Hosts the desktop subscribe layout and its mark overlay, and turns touch input into zoom, pan
 * and tap state. Every touch goes to a ScaleGestureDetector and a GestureDetector, and the
 * listeners behind both are handed this view, so they can reach the internal scale, pivot and
 * translate fields. addMarkViews puts the shared MarkView inside innerLayout and a new
 * MarkToolbarView on this root. showMarkToolbar and removeMarkViews act on that pair, so
 * addMarkViews must run first. updateMarkRect centres the mark view over the board and applies the
 * result on the main thread.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.desktopsubsribe.item.DesktopSubscribeView
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger
import com.synevel.remoteboard.RemoteBoardManager
import com.synevel.remoteboard.ui.MarkToolbarView
import com.synevel.remoteboard.ui.MarkView
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 外部控制 內部提供 xml
 */
class DesktopSubscribeRootView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Zoom state kept internal so helpers given this view can read and change it; a scale of 1
     * means unscaled.
     */
    private var scaleDetector: ScaleGestureDetector? = null
    private var scaleListener: ScaleGestureDetector.OnScaleGestureListener? = null
    internal var scale = 1f
    internal var pivotX = width / 2f
    internal var pivotY = height / 2f

    private var gestureDetector: GestureDetector? = null
    private var gestureListener: GestureDetector.SimpleOnGestureListener? = null
    /**
     * Pan offsets, clamped by restrainTranslate to the overflow that the current scale creates.
     */
    internal var translateX = 0f
    internal var translateY = 0f


    /**
     * These hooks are stored through the public setters below. This class only stores them, and
     * helpers given this view reach them through these internal fields.
     */
    internal var singleTapHandle: (() -> Unit)? = null

    internal val innerLayout : RelativeLayout

    /**
     * MarkView, 用于标注
     */
    internal var markView: MarkView? = null
    /**
     * MarkToolbarView, 用于标注工具条, 与 MarkView 绑定
     */
    private var markToolbar: MarkToolbarView? = null
    internal var toolbarCloseCallback: (() -> Unit)? = null
    internal var networkStatusCallback: (() -> Boolean)? = null

    internal var customDialog: TwoButtonDialog? = null

    init {
        // Inflating with this as the root attaches the layout and returns this view, so
        // findViewById searches the whole inflated tree.
        innerLayout = LayoutInflater
                .from(context)
                .inflate(R.layout.layout_desktop_subscribe, this)
                .findViewById(R.id.innerLayout)
        initScaleDetector()
        initGestureDetector()
        innerLayout.translationX = translateX
        innerLayout.translationY = translateY
    }

    /**
     * 获取桌面共享主 View
     */
    fun getDesktopSubscribeView(): DesktopSubscribeView = findViewById(R.id.subscribeView)

    /**
     * Every event goes to both detectors, so pinches and taps or scrolls are read from the same
     * stream. Returning true even for ACTION_DOWN keeps the rest of each gesture coming to this
     * view.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        scaleDetector?.onTouchEvent(event)
        gestureDetector?.onTouchEvent(event)
        return true
    }

    fun setGetNetworkStatus(callback: (() -> Boolean)) {
        this.networkStatusCallback = callback
    }

    fun setOnSingleTap(singleTapHandle: (() -> Unit)){
        this.singleTapHandle = singleTapHandle
    }

    fun setOnToolbarCloseCallback(callback: (() -> Unit)) {
        toolbarCloseCallback = callback
    }

    /**
     * 初始化缩放 ScaleDetector 等缩放用的
     */
    private fun initScaleDetector() {
        scaleListener = ScaleGestureListener(this)
        scaleDetector = ScaleGestureDetector(context, scaleListener)
    }

    private fun initGestureDetector() {
        gestureListener = DesktopGestureListener(this)
        gestureDetector = GestureDetector(context, gestureListener)
    }

    /**
     * Lets the content move at most half its overflow each way. For example, width 1000 at scale
     * 1.5 gives bounds of ±250, so a translateX of 400 becomes 250. At scale 1 both bounds are 0
     * and the offset is forced to 0. This method only updates the fields and does not apply them
     * to innerLayout.
     */
    internal fun restrainTranslate() {
        val maxX = width * (scale - 1) / 2
        val minX = -width * (scale - 1) / 2
        val maxY = height * (scale - 1) / 2
        val minY = -height * (scale - 1) / 2
        Logger.verbose(TAG, "restraintTranslate maxX $maxX minX $minX maxY $maxY $minY")
        if (translateX > maxX) {
            translateX = maxX
        } else if (translateX < minX) {
            translateX = minX
        }
        if (translateY > maxY) {
            translateY = maxY
        } else if (translateY < minY) {
            translateY = minY
        }
    }

    /**
     * 移除标注 View
     */
    fun removeMarkViews() {
        Logger.verbose(TAG, "removeMarkViews")

        innerLayout.removeView(markView)
        removeView(markToolbar)
    }

    /**
     * 添加标注 View
     */
    fun addMarkViews() {
        Logger.verbose(TAG, "addMarkViews")
        markView = RemoteBoardManager.getMarkView()
        // A View can have only one parent, so the shared mark view is detached from its previous
        // parent first; otherwise addView would throw.
        if (null != markView && null != markView!!.parent) {
            (markView!!.parent as ViewGroup).removeView(markView)
        }
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        innerLayout.addView(markView, params)

        // A new toolbar is created on each call and added to this root rather than innerLayout, so
        // a translation set on innerLayout doesn't move it.
        markToolbar = MarkToolbarView(context)
        var toolbarParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        toolbarParams.setMargins(context.resources.getDimension(R.dimen.ml_px_44).toInt(), 0, 0, context.resources.getDimension(R.dimen.ml_px_32).toInt())
        addView(markToolbar, toolbarParams)
        markView?.setMarkToolbarView(markToolbar!!)
        markToolbar?.setOnCloseCallback(RootViewCallback(this))
        markToolbar?.setOnClearCallback(ClearMarkAction(this))
    }

    fun showMarkToolbar(isShow: Boolean) {
        Logger.verbose(TAG, "showMarkToolbar showMarkToolbar $isShow")
        // INVISIBLE keeps the toolbar's layout space. Writing on the mark view follows the toolbar.
        if (isShow) {
            // If addMarkViews has not run, markToolbar is null and only the write-enabled flag
            // changes.
            markToolbar?.visibility = View.VISIBLE
            RemoteBoardManager.getViewListener().onWriteEnabledChanged(true)
        } else {
            markToolbar?.visibility = View.INVISIBLE
            RemoteBoardManager.getViewListener().onWriteEnabledChanged(false)
        }
    }

    /**
     * 修改 Mark View 为相应的大小和位置 View 的宽和高用于定位和缩放界面
     * @param width The SurfaceView width
     * @param height The SurfaceView height
     * @param boardWidth Desktop subscribe view width
     * @param boardHeight Desktop subscribe view height
     */
    fun updateMarkRect(
        width: Float, height: Float, boardWidth: Float, boardHeight: Float
    ) {
        Logger.verbose(
            TAG,
            "update width: $width, height: $height" + " boardWidth " + boardWidth + " boardHeight " + boardHeight
        )
        // Non-positive sizes are logged and ignored, which leaves the mark view where it was.
        if (width <= 0 || height <= 0) {
            Logger.wtf(TAG, "mark width or height invalid")
            return
        }
        // Centres the surface in the board: a 1920×1080 board with a 1600×1080 surface gives a
        // left of 160 and a top of 0.
        val left = (boardWidth - width) / 2
        val top = (boardHeight - height) / 2
        Logger.verbose(TAG, "$left, $top, ${left + width}, ${top + height}")
        // The update is posted to the main thread, so callers on any thread can use this method.
        // MarkRectUpdateTask truncates the values to Int and skips the update when markView is
        // null.
        AndroidSchedulers.mainThread().scheduleDirect(
            MarkRectUpdateTask(
                this, left, top, width, height
            )
        )
    }

    companion object {
        private const val TAG = "DesktopSubscribeRootView"
    }
}
