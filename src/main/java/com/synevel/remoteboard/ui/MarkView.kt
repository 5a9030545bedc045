/*
 * MarkView is a RelativeLayout that hosts a WhiteboardSurfaceView for drawing marks over a board,
 * and acts as the toolbar control and whiteboard callback for a WhiteboardControl presenter.
 * Construction sizes ScreenMetrics and the shared FrameBufferRenderer to the board, binds the
 * surface to the presenter's current page and clears it to a transparent background. Attaching
 * registers on EventBus and starts the drawing thread; detaching stops it and frees renderer
 * resources keyed by this view's hashCode(). BoardOptions events and LockHelper status drive the
 * lock listener's tips and decide when a full redraw may run. Helper callbacks change private
 * flags through the companion accessors, for example touchToSurface, which routes touches to the
 * surface.
 */
package com.synevel.remoteboard.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.syviza.libeasinote.brush.ToolController.ToolType
import com.syviza.libeasinote.background.ColorElement
import com.syviza.libeasinote.model.Page
import com.syviza.libeasinote.util.ScreenMetrics
import com.syviza.libeasinote.whiteboard.views.WhiteboardCallback
import com.synevel.logger.Logger
import com.synevel.remoteboard.LockEventListener
import com.synevel.remoteboard.R
import com.synevel.remoteboard.RemoteBoardManager
import com.synevel.remoteboard.callback.BoardConstants
import com.synevel.remoteboard.callback.MessageHelper
import com.synevel.remoteboard.core.display.DrawingSession
import com.synevel.remoteboard.display.FrameBufferRenderer
import com.synevel.remoteboard.screen.ScreenHelper
import com.synevel.remoteboard.event.BoardOptions
import com.synevel.remoteboard.note.remote.LockHelper
import com.synevel.remoteboard.note.remote.state.RemoteBoardState
import com.synevel.remoteboard.note.views.WhiteboardSurfaceView
import com.synevel.remoteboard.note.views.eraser.EraserView
import com.synevel.remoteboard.note.views.pencolor.PenSettingPopMenu
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The editable flag decides whether the surface's state holder is treated as a RemoteBoardState:
 * it is handed to the presenter, accepts touch toggling and is flushed on lock events.
 */
class MarkView constructor(context: Context, private val editable: Boolean, private val presenter: WhiteboardControl) :
    RelativeLayout(context), ExpandCallback, WhiteboardCallback {
    /**
     * Kept apart from the state holder so it can be pushed again on attach and when a toolbar is
     * set, even if it was changed before the surface existed.
     */
    private var brushColor = RemoteBoardManager.defaultColor
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP in onTouch.
     */
    private val touchDown = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var context: Context
    private lateinit var markSurfaceView: WhiteboardSurfaceView
    private lateinit var eraserView: EraserView
    /**
     * When true, onTouchEvent forwards events to the surface; changed only through
     * setTouchToSurfaceFlag.
     */
    private var touchToSurface = false
    /**
     * Changed only through setWriteEnableFlag; onAttachedToWindow replays it through
     * postWriteEnable.
     */
    private var writeEnable = false
    private var penSettingPopup: PenSettingPopMenu? = null
    private var markToolbar: MarkToolbarView? = null
    /**
     * Set when refreshRemoteLock skips a redraw under a remote lock; the next pending UNLOCK event
     * clears it and runs the skipped redraw.
     */
    private var lockedByRemote = false
    private var surfaceLeft = 0
    private var surfaceTop = 0
    /**
     * Last size handled by onSurfaceResized; starting at 0 means the first real size is always
     * processed.
     */
    private var lastWidth = 0
    private var lastHeight = 0
    private var lockEventListener: LockEventListener? = null

    init {
        // The presenter gets this view before initView runs, because initSurface then calls back
        // into the presenter to show the toolbar and take the surface.
        presenter.setToolbarControl(this)
        initView(context)
    }

    /**
     * A transparent background lets marks sit over what lies beneath; refresh, flush and full
     * redraw is the same sequence refreshRemoteLock uses.
     */
    private fun resetState() {
        presenter.setBackground(ColorElement(Color.TRANSPARENT))
        markSurfaceView.refresh(false)
        markSurfaceView.stateHolder.flush()
        markSurfaceView.requestFullRedraw()
    }

    /**
     * Runs from onDetachedFromWindow. Drawing is disabled and the thread stopped before the
     * presenter finishes its gesture, and the renderer resources are released under hashCode(),
     * the same key initView registered with setMarkId.
     */
    private fun release() {
        if (markSurfaceView != null && presenter != null) {
            markSurfaceView.drawEnabled = false
            markSurfaceView.stopDrawingThread()
            presenter.finishGesture()
            FrameBufferRenderer.INSTANCE.destroyRenderer(hashCode())
            FrameBufferRenderer.INSTANCE.recycleEraserContent(hashCode())
            EventBus.getDefault().unregister(this)
            lockEventListener?.setLocked(false)
            lockEventListener?.showLockOperateTip("", false)
            MessageHelper.release()
            toggleLoading(false)
            dismissPenPopup()
            markToolbar = null
            DrawingSession.setActive(false)
        }
    }

    /**
     * Replaces the EraserView built in initView with the one from the inflated layout and
     * reapplies its own size; it stays invisible until showEraser.
     */
    private fun initEraserView() {
        eraserView = findViewById(R.id.eraser_view)
        val width = eraserView.eraserWidth
        eraserView.setEraserSize(width, eraserView.eraserHeight)
        eraserView.visibility = View.INVISIBLE
    }

    /**
     * Board size is truncated to Int, so 1920.6 becomes 1920; ScreenMetrics and the renderer are
     * sized before the surface is configured and bound to the presenter's current page.
     */
    private fun initSurface() {
        ScreenHelper.initScreen(context, true)
        val boardWidth = ScreenHelper.getBoardWidth().toInt()
        val boardHeight = ScreenHelper.getBoardHeight().toInt()
        ScreenMetrics.setScreenSize(boardWidth, boardHeight)
        ScreenMetrics.setScreenRect(Rect(0, 0, boardWidth, boardHeight))
        FrameBufferRenderer.INSTANCE.initRenderer(boardWidth, boardHeight)
        Logger.verbose("window width: $boardWidth, height: $boardHeight")
        presenter.showToolbar()
        markSurfaceView.configure(editable, true, true)
        markSurfaceView.setActivityCallback(this)
        markSurfaceView.setCurrentPage(presenter.getCurrentPage())
        presenter.setSurfaceView(markSurfaceView)
        markSurfaceView.stateHolder.updateBounds(ScreenHelper.getBoardRect())
    }

    /**
     * The frame buffer post is enabled first, so it happens even when a later check returns early;
     * the layer is recycled only when the surface has a live, unrecycled drawing bitmap.
     */
    private fun recycleBitmap() {
        Logger.verbose("recycleNativeBitmap")
        FrameBufferRenderer.INSTANCE.enableFrameBufferPost()
        val callback = markSurfaceView
        if (callback == null) {
            Logger.debug("mStateCallback == null")
            return
        }
        val bitmap = callback.drawingBitmap
        if (bitmap == null) {
            Logger.debug("bitmap == null")
            return
        }
        if (bitmap.isRecycled) {
            Logger.debug("bitmap.isRecycled()")
            return
        }
        Logger.verbose("recycleBitmap")
        FrameBufferRenderer.INSTANCE.recycleLayer2(1, hashCode())
    }

    /**
     * The pen width is 1 pt converted to pixels for this context's density.
     */
    private fun updateStrokeWidth() {
        markSurfaceView?.stateHolder?.let {
            val width = AutoSizeUtils.pt2px(context, 1f).toFloat()
            it.setPenWidth(width)
        }
    }

    override fun onTouchDown() {
        dismissPenPopup()
    }

    override fun onSurfaceCreated() {
        if (presenter != null && editable) {
            // Only editable views hand their state holder to the presenter, as a
            // RemoteBoardState.
            presenter.setRemoteState(markSurfaceView.stateHolder as RemoteBoardState)
        }
    }

    override fun getToolbarViews(): Array<View>? {
        return null
    }

    /**
     * Clears the lock UI and, for a RemoteBoardState, unregisters its events and cancels any
     * scheduled unlock; it does not stop drawing or unregister from EventBus, which release does.
     */
    fun destroy() {
        Logger.verbose("destroy")
        lockEventListener?.showLockOperateTip("", false)
        lockEventListener?.setLocked(false)
        if (markSurfaceView != null && presenter != null) {
            val state = markSurfaceView.stateHolder
            if (state is RemoteBoardState) {
                state.unregisterEvents()
            }
            presenter.cancelScheduledUnlock()
        }
    }

    fun toggleLoading(loading: Boolean) {
        setLoading(loading)
    }

    fun getPopWindowViews(): View? {
        return null
    }

    override fun getCurrentPenSettingWidth(): Float {
        // Without a surface it falls back to 1 converted through ScreenHelper.toPx.
        return if (markSurfaceView != null) markSurfaceView.stateHolder.penWidth else ScreenHelper.toPx(1f)
    }

    fun getCurrentToolType(): ToolType {
        return if (markSurfaceView != null) markSurfaceView.stateHolder.tool else ToolType.PENCIL
    }

    /**
     * A repeated size returns at once. When width < height, for example 1080x1920, buffers are
     * resized to the board size rather than the given size. Otherwise the eraser bitmap is redrawn
     * if the gesture eraser is active, and a StateResetTask is posted to the main thread 200 ms
     * later.
     */
    override fun onSurfaceResized(width: Int, height: Int) {
        if (width == lastWidth && height == lastHeight) {
            return
        }
        lastWidth = width
        lastHeight = height
        if (width < height) {
            val width1 = ScreenHelper.getBoardWidth().toInt()
            val height1 = ScreenHelper.getBoardHeight().toInt()
            markSurfaceView.resizeBuffers(width1, height1)
        } else {
            if (markSurfaceView.drawEnabled && presenter.getCurrentTool() == ToolType.GESTURE_ERASER) {
                Logger.error("onSurfaceChanged redraw eraser ")
                markSurfaceView.renderEraseBitmap()
            }
            if (markSurfaceView.stateHolder != null) {
                mainHandler.postDelayed(StateResetTask(this), 200)
            }
        }
    }

    override fun setToolbarClickable(state: Boolean) {
        markToolbar?.setToolbarClickable(state)
    }

    /**
     * Requires a current page; gestures are finished in the state holder and the presenter around
     * re-enabling drawing.
     */
    fun resumeDrawing() {
        if (markSurfaceView != null && markSurfaceView.stateHolder != null && presenter != null && presenter.getCurrentPage() != null) {
            markSurfaceView.stateHolder.finishGesture()
            markSurfaceView.drawEnabled = true
            presenter.finishGesture()
        }
    }

    /**
     * Under a remote lock only the flag is recorded and no redraw runs; the redraw is deferred to
     * the UNLOCK event.
     */
    fun refreshRemoteLock() {
        if (LockHelper.getCurrentStatus() == LockHelper.LockStatus.REMOTE_LOCK) {
            lockedByRemote = true
        } else if (markSurfaceView != null && markSurfaceView.stateHolder != null) {
            markSurfaceView.refresh(false)
            markSurfaceView.stateHolder.flush()
            markSurfaceView.requestFullRedraw()
        }
    }

    fun postWriteEnable(enable: Boolean) {
        // Scheduled on the Android main thread through RxAndroid, so callers on any thread may use
        // it.
        AndroidSchedulers.mainThread().scheduleDirect(ServerReconnectTask(this, enable))
    }

    /**
     * The old board size is read before setBoardSize overwrites it, so the page is scaled from old
     * to new: 1920x1080 to 960x540 gives sx = sy = 0.5 and strokes shrink to fit. The content
     * layout is laid out at once at left/top rather than waiting for the next layout pass.
     */
    fun updateSurfaceLayout(left: Int, top: Int, width: Int, height: Int) {
        surfaceLeft = left
        surfaceTop = top
        val oldWidth = ScreenHelper.getBoardWidth()
        val oldHeight = ScreenHelper.getBoardHeight()
        Logger.warn(
            "MarkView",
            "updateSurfaceLayout left " + left + " top " + top + " width " + width + " height " + height + " oldWidth " + oldWidth + " oldHeight " + oldHeight
        )
        val contentLayout =  findViewById<RelativeLayout>(R.id.contentLayout)
        val layoutParams = contentLayout.layoutParams  as RelativeLayout.LayoutParams
        layoutParams.width = width
        layoutParams.height = height

        findViewById<RelativeLayout>(R.id.contentLayout).setLayoutParams(layoutParams)
        findViewById<RelativeLayout>(R.id.contentLayout)
            .layout(left, top, width + left, height + top)
        ScreenHelper.setBoardSize(width.toFloat(), height.toFloat())
        ScreenMetrics.setScreenSize(width, height)
        ScreenMetrics.setScreenRect(Rect(0, 0, width, height))
        markSurfaceView.stateHolder.updateBounds(ScreenHelper.getBoardRect())
        markSurfaceView.resizeBuffers(width, height)
        val matrix = Matrix()
        val sx = width.toFloat() / oldWidth
        val sy = height.toFloat() / oldHeight
        matrix.postScale(sx, sy)
        if (presenter != null) {
            val currentPage = presenter.getCurrentPage()
            currentPage?.transform(matrix)
        }
        refreshRemoteLock()
    }

    /**
     * Order matters here: EventBus registration comes first, so lock events are received before
     * the drawing thread starts and the stored write flag and lock state are replayed.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.verbose("onAttachedToWindow")
        LockHelper.setRemoteMode(true)
        EventBus.getDefault().register(this)
        RemoteBoardManager.getViewListener().onBrushColorChanged(brushColor)
        updateStrokeWidth()
        markSurfaceView.drawEnabled = true
        markSurfaceView.startDrawingThread()
        presenter.hideToolbar()
        postWriteEnable(writeEnable)
        refreshRemoteLock()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.verbose("onDetachedFromWindow")
        release()
    }

    /**
     * Greenrobot EventBus delivers this on the main thread by method name. Only read-only events
     * are handled, and only while the remote side is connected. For a pending REMOTE_LOCK that is
     * visible the view is locked; otherwise a tip is shown with the label split, so "a:b" gives
     * uid "b" and displayId "a". A pending UNLOCK clears the tip and lock, then redraws if a
     * remote lock skipped one. LOCK on an editable view schedules a later flush.
     */
    fun onEventMainThread(event: BoardOptions) {
        if (!event.isReadOnly) return
        if (!presenter.isRemoteConnected()) return
        val lockType = event.mode
        if (event.isPending && lockType == LockHelper.LockStatus.REMOTE_LOCK) {
            if (event.isVisible) {
                lockEventListener?.setLocked(true)
            } else {
                val uid = extractUidTail(event.label)
                val displayId = extractUidHead(event.label)
                lockEventListener?.showLockOperateTip(uid, true, displayId)
            }
        } else if (event.isPending && lockType == LockHelper.LockStatus.UNLOCK) {
            lockEventListener?.showLockOperateTip("", false)
            lockEventListener?.setLocked(false)
            if (lockedByRemote) {
                lockedByRemote = false
                refreshRemoteLock()
            }
        } else if (lockType == LockHelper.LockStatus.LOCK && editable) {
            if (markSurfaceView != null && markSurfaceView.stateHolder != null) {
                (markSurfaceView.stateHolder as RemoteBoardState).flushLater()
            }
        }
    }

    /**
     * A new touch also asks the presenter to dismiss the page list.
     */
    override fun onTouch(pEvent: MotionEvent) {
        when (pEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDown.set(true)
                presenter.postDismissPageList()
            }
            MotionEvent.ACTION_UP -> touchDown.set(false)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Unless a helper callback has enabled touchToSurface, touches reach the surface only
        // through its own handling, not through this layout.
        return if (touchToSurface && markSurfaceView != null) {
            markSurfaceView.onTouchEvent(event)
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * The native bitmap is recycled only on the target board.
     */
    override fun onPenReset() {
        if (BoardConstants.isTargetBoard) {
            recycleBitmap()
        }
    }

    /**
     * Ignored while drawing is disabled; hideEraser uses GONE, while initEraserView starts it
     * INVISIBLE.
     */
    override fun showEraser(sizeLevel: Int, direction: Int) {
        Logger.error("enable eraser width = $sizeLevel height = $direction")
        if (markSurfaceView.drawEnabled) {
            eraserView.setEraserSize(sizeLevel.toFloat(), direction.toFloat())
            eraserView.visibility = View.VISIBLE
        }
    }

    override fun moveEraserTo(x: Float, y: Float) {
        if (markSurfaceView.drawEnabled) {
            eraserView.moveCenterTo(x, y)
        }
    }

    /**
     * This and the following WhiteboardCallback hooks do nothing in this view.
     */
    override fun onToolbarStateChanged(state: Int) {

    }

    override fun hideEraser() {
        Logger.error("disable eraser ")
        eraserView.visibility = View.GONE
    }

    override fun refreshPages(addEnabled: Boolean) {
    }

    override fun dismissPageList() {

    }

    override fun onPageChanged(newPage: Page) {

    }

    override fun setActive(isActive: Boolean) {

    }

    override fun setVisibleState(visible: Boolean) {

    }

    /**
     * Needs at least two parts, so "abc" gives "" and "a:b:c" gives "b".
     */
    private fun extractUidTail(label: String): String {
        if (label.isEmpty()) return ""
        val parts = splitUid(label)
        return if (parts.size > 1) parts[1] else ""
    }

    /**
     * Returns the head only when there are two or more parts, so "abc" gives "" rather than "abc".
     */
    private fun extractUidHead(label: String): String {
        if (label.isEmpty()) return ""
        val parts = splitUid(label)
        return if (parts.size > 1) parts[0] else ""
    }

    // Splits on ':' and drops trailing empty parts.
    private fun splitUid(value: String): List<String> {
        // For example, "a::" becomes just "a", so both extractors return "" for it.
        return value.split(Regex(":")).dropLastWhile { it.isEmpty() }
    }

    @SuppressLint("CheckResult")
    override fun setLoading(active: Boolean) {
        Logger.verbose("show loading: $active")
        RemoteBoardManager.getEventCallback()?.onLoadingChanged(active)
    }

    /**
     * The color is stored even when no state holder exists yet, so attach and setMarkToolbarView
     * can apply it later.
     */
    fun setBrushColor(color: Int) {
        if (markSurfaceView != null && markSurfaceView.stateHolder != null) {
            markSurfaceView.stateHolder.setPenColor(color)
        }
        brushColor = color
    }

    /**
     * The pen popup is created once and reused when the toolbar is replaced; its listeners and the
     * current brush color are rebound on every call.
     */
    fun setMarkToolbarView(toolbar: MarkToolbarView) {
        markToolbar = toolbar
        if (markSurfaceView != null) {
            val holder = markSurfaceView.stateHolder
            if (holder != null) {
                toolbar.setPenSelected(holder.tool === ToolType.PENCIL)
            }
        }
        toolbar.setOnEraserChecked(GestureEraserSetter(this))
        if (penSettingPopup == null) {
            penSettingPopup = PenSettingPopMenu(context, true)
        }
        penSettingPopup!!.setOnPenColorChangedListener(AnnotationColorEnsureHandler(toolbar))
        toolbar.setPenSettingPopMenu(penSettingPopup!!)
        RemoteBoardManager.getViewListener().onBrushColorChanged(brushColor)
        penSettingPopup!!.selectColor(brushColor)
        toolbar.setOnPenChecked(PencilModeSetter(this))
    }

    fun setOnLockEventListener(listener: LockEventListener?) {
        lockEventListener = listener
    }

    fun setToolType(type: ToolType) {
        if (markSurfaceView != null) {
            markSurfaceView.stateHolder.setTool(type)
        }
    }

    fun setTouchEnable(accepting: Boolean) {
        // Touch acceptance applies only to editable views, and it requires a RemoteBoardState.
        if (editable) {
            if (markSurfaceView != null && markSurfaceView.stateHolder != null) {
                val state = markSurfaceView.stateHolder as RemoteBoardState
                state.setAcceptingEvents(accepting)
            }
        }
    }

    fun setWriteEnable(enable: Boolean) {
        // Like postWriteEnable, the change is run on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(WriteEnableRunnable(this, enable))
    }

    fun clearMarksUnderLock(sendClear: Boolean) {
        // DrawEnableCallback gets this view back once the presenter has cleared the page.
        presenter.clearPageUnderLock(sendClear, DrawEnableCallback(this))
    }

    fun dismissPenPopup() {
        // Only a popup that is showing is dismissed, so calling this repeatedly is harmless.
        if (penSettingPopup != null && penSettingPopup!!.isShowing) {
            penSettingPopup!!.dismiss()
        }
    }

    /**
     * Inflation must precede every findViewById; initSurface runs before initEraserView and
     * resetState because both rely on the configured surface and its state holder.
     */
    private fun initView(context: Context) {
        ScreenHelper.initScale(context)
        FrameBufferRenderer.INSTANCE.setMarkId(hashCode())
        this.context = context
        View.inflate(context, R.layout.layout_markview, this)
        markSurfaceView = findViewById(R.id.mark_surfaceview)
        eraserView = EraserView(context)
        initSurface()
        initEraserView()
        resetState()
    }

    // Accessors used by the helper callbacks of this view.
    companion object {
        @JvmStatic
        fun getLockEventListener(markView: MarkView): LockEventListener? {
            return markView.lockEventListener
        }

        @JvmStatic
        fun getPresenter(markView: MarkView): WhiteboardControl {
            return markView.presenter
        }

        @JvmStatic
        fun getMarkSurfaceView(markView: MarkView): WhiteboardSurfaceView {
            return markView.markSurfaceView
        }

        @JvmStatic
        fun setWriteEnableFlag(markView: MarkView, enabled: Boolean) {
            markView.writeEnable = enabled
        }

        @JvmStatic
        fun setTouchToSurfaceFlag(markView: MarkView, enabled: Boolean) {
            markView.touchToSurface = enabled
        }
    }
}
