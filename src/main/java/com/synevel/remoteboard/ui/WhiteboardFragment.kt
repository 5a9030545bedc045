/*
 * Hosts the whiteboard drawing surface, its page list and its pen popups, and drives them either
 * from the normal fragment lifecycle or from createRemoteView/tearDownView, which call the same
 * *Internal methods directly. Views are built in the order bindViews, initialize, setupViews: the
 * page list is bound to the presenter, the surface view is configured, the eraser and popups are
 * set up, and a background image copied from assets into the cache is loaded. Starting and
 * stopping registers and unregisters the EventBus subscriber and starts and stops the drawing
 * thread. onEventMainThread turns BoardOptions lock events into toolbar and lock-tip changes.
 * brushDelegate must be set before views are built, because setupPopMenus dereferences it with !!.
 */
package com.synevel.remoteboard.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.AsyncTask
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evrebex.scorpion.teams.util.ClickThrottle
import com.syviza.libeasinote.background.ImageElement
import com.syviza.libeasinote.brush.ToolController
import com.syviza.libeasinote.util.ScreenMetrics
import com.syviza.libeasinote.model.Page
import com.syviza.libeasinote.whiteboard.views.BaseGLSurfaceView
import com.syviza.libeasinote.whiteboard.views.PointerView
import com.syviza.libeasinote.whiteboard.views.WhiteboardCallback
import com.synevel.logger.Logger
import com.synevel.remoteboard.LockEventListener
import com.synevel.remoteboard.R
import com.synevel.remoteboard.RemoteBoardManager2
import com.synevel.remoteboard.StateCallback
import com.synevel.remoteboard.callback.MessageHelper
import com.synevel.remoteboard.event.BoardOptions
import com.synevel.remoteboard.event.LockState
import com.synevel.remoteboard.note.remote.LockHelper
import com.synevel.remoteboard.note.remote.state.RemoteBoardState
import com.synevel.remoteboard.note.views.PageListPopup
import com.synevel.remoteboard.note.views.WhiteboardSurfaceView
import com.synevel.remoteboard.note.views.eraser.EraserView
import com.synevel.remoteboard.note.views.pencolor.PenSettingPopMenu
import com.synevel.remoteboard.note.views.pencolor.PenStrokePopup
import com.synevel.remoteboard.screen.ScreenHelper
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * The constructor takes arguments, so this fragment is created by code rather than re-instantiated
 * by the framework, and the lint check for that is suppressed.
 */
@SuppressLint("ValidFragment")
class WhiteboardFragment(isRemote: Boolean, pWhiteboardPresenter: WhiteboardControl) : Fragment(), ExpandCallback,
    WhiteboardCallback, View.OnClickListener {

    /**
     * Read by onPageChanged, onSurfaceCreated, setupWhiteboardView, updateRemoteState, clearBoard
     * and the LOCK branch of onEventMainThread to choose remote-mode behavior.
     */
    private val remote: Boolean = isRemote

    @SuppressLint("StaticFieldLeak")
    private inner class WriteModeTask : AsyncTask<Void, Int, Void>() {
        override fun doInBackground(vararg params: Void): Void? {
            presenter.pauseDrawing()
            return null
        }

        override fun onPreExecute() {
            showProgressDialog(true)
        }

        override fun onPostExecute(aVoid: Void?) {
            showProgressDialog(false)
            closePopups(true)
            val editable = RemoteBoardManager2.INSTANCE.isEditable()

            // When the board is not editable, the list stays closed even though onClick has
            // already posted LockState(true).
            if (editable) {
                pageNumView?.isSelected = true
                pageController?.show(pageNumView!!)
            }
        }
    }

    private var contentLayout: RelativeLayout? = null
    internal var surfaceView: WhiteboardSurfaceView? = null
    internal var rootView: View? = null
    private var glSurfaceView: BaseGLSurfaceView? = null
    private var resumed = false
    internal var pageRatioView: TextView? = null

    /**
     * 笔刷弹窗
     */
    private var penSettingPopMenu: PenSettingPopMenu? = null
    private var penStrokePopMenu: PenStrokePopup? = null
    private var pointerView: PointerView? = null

    /** 翻页弹窗*/
    private var pageController: PageListPopup? = null
    /** 翻页按钮*/
    internal var pageLinearLayout: LinearLayout? = null
    private var pageNumView: TextView? = null
    private var eraserView: EraserView? = null

    internal var loadingCallback: StateCallback? = null

    /**
     * True from ACTION_DOWN to ACTION_UP, as set in onTouch.
     */
    private val touchDown = AtomicBoolean(false)
    /**
     * Bound to the main looper. onStartInternal sends message 2 after 800 ms, a touch down removes
     * message 1, and onStopInternal clears everything.
     */
    private val handler = WhiteboardHandler(this, Looper.getMainLooper())
    /**
     * Holds the latest WriteModeTask, so a new page-button click or onStopInternal can cancel it.
     */
    private var mWriteModeAsyncTask: AsyncTask<Void, Int, Void>? = null
    internal val presenter: WhiteboardControl = pWhiteboardPresenter


    internal var mWriteModelOn: Boolean = false
    /** 笔刷代理  */
    internal var brushDelegate: RemoteBoardManager2.PenSettings? = null;
    /**
     * Passed to scheduleRefresh on every resume.
     */
    internal var mPendingUpdate = false
    internal var lockEventListener: LockEventListener? = null
    /**
     * Set to the activity in onCreateView, or to the given context in createRemoteView. Many
     * methods dereference it with !!, so one of those must run first.
     */
    private var context: Context? = null

    private var isRemoteLock = false

    /**
     * Runs at construction, so the presenter has this fragment as its toolbar control before any
     * view exists.
     */
    init {
        Logger.warn("Constructor")
        presenter.setToolbarControl(this)
    }

    /**
     * 前台方法
     */
    private fun onStartInternal() {
        Logger.warn("onStartInternal")
        LockHelper.setRemoteMode(false)
        handler.sendEmptyMessageDelayed(2, 800)
        presenter.isDrawEnabled()
        surfaceView!!.drawEnabled = true

        surfaceView!!.startDrawingThread()

        // The registration check is needed because this runs from onStart, from createRemoteView,
        // and from the clearBoard callback. Registering the same subscriber twice
        // makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        if (surfaceView!!.stateHolder != null)
            surfaceView!!.stateHolder.onEnter()
    }

    override fun onStart() {
        Logger.warn("onStart")
        super.onStart()
        onStartInternal()
    }

    override fun onStop() {
        Logger.warn("onStop")
        super.onStop()
        onStopInternal()
    }

    /**
     * 前台方法
     */
    private fun onStopInternal() {
        Logger.warn("onStopInternal")
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        lockEventListener?.setLocked(false)
        lockEventListener?.showLockOperateTip("", false)

        // A null token removes every pending message and runnable, including the delayed message 2
        // and any ResetStateRunnable posted by onSurfaceResized.
        handler.removeCallbacksAndMessages(null)
        MessageHelper.release()
        closePopups(true)

        showProgressDialog(false)
        // Cancelling with true interrupts the worker if it is running, and a cancelled AsyncTask
        // does not run onPostExecute, so the page list cannot open after stop.
        if (mWriteModeAsyncTask != null) {
            mWriteModeAsyncTask!!.cancel(true)
            mWriteModeAsyncTask = null
        }

        surfaceView?.drawEnabled = false
        surfaceView?.stopDrawingThread()
    }

    /**
     * Removes only messages with what = 1. It is called on every touch down.
     */
    private fun cancelRemoveMessages() {
        handler.removeMessages(1)
    }

    /**
     * 刷新翻页展示
     */
    private fun refreshPageNumView() {
        pageNumView?.let {
            // The label is getCurrentPageIndex() + 1 over getPageCount(). For example, 0 and 3 show
            // "1/3".
            val current = presenter.getCurrentPageIndex() + 1
            val total = presenter.getPageCount()
            val text = "$current/$total"
            it.text = text
        }

    }

    /**
     * Uses safe calls, so this does nothing before views are bound.
     */
    override fun setToolbarClickable(clickable: Boolean) {
        rootView?.findViewById<WhiteboardToolbarView>(R.id.whiteboardToolbarView)?.setToolbarClickable(clickable)
        pageLinearLayout?.setClickable(clickable)
    }

    override fun onAttach(activity: Activity) {
        Logger.warn("onAttach")
        super.onAttach(activity)
        ScreenHelper.initScale(activity)
    }

    override fun onClick(view: View) {
        // Clicks rejected by the throttle are dropped, so rapid taps cannot start several
        // write-mode tasks.
        if (ClickThrottle.allowEvery500ms()) {
            if (view.id == R.id.board_toolbar_page_linearlayout) {
                val visible = pageController?.isShowing ?: false
                // LockState(true) is posted when the list is about to open. dismissPageList posts
                // LockState(false) when it closes.
                EventBus.getDefault().post(LockState(!visible))

                // Opening the list goes through WriteModeTask, which opens it after drawing is
                // paused. Closing unselects the button and dismisses the list at once.
                if (!visible) {
                    mWriteModeAsyncTask?.cancel(true)
                    mWriteModeAsyncTask = WriteModeTask()
                    mWriteModeAsyncTask!!.execute()
                } else {
                    pageNumView!!.isSelected = false
                    pageController?.dismiss()
                }
            }
        }
    }


    override fun getCurrentPenSettingWidth(): Float {
        // Without a brushDelegate, the width falls back to 3pt converted to pixels, which requires
        // context.
        return brushDelegate?.getStrokeWidth() ?: AutoSizeUtils.pt2px(context!!, 3f).toFloat()
    }

    /**
     * 更新白板大小
     */
    fun updateLayoutSize() {
        val width = ScreenHelper.getBoardWidth().toInt()
        val height = ScreenHelper.getBoardHeight().toInt()

        ScreenMetrics.setScreenSize(width, height)
        contentLayout!!.layoutParams.let {
            it.width = width
            it.height = height
            // Reassigning layoutParams requests a new layout pass, while the layout() call below
            // places the view immediately.
            contentLayout!!.layoutParams = it
            val point = context!!.resources.displayMetrics
            if (point.widthPixels < point.heightPixels) {
                contentLayout!!.layout(0, 0, width, height)
                ScreenMetrics.setScreenRect(
                    Rect(0, 0, width, height)
                )
            } else {
                val x = (ScreenHelper.getScreenMax() - width) / 2
                val y = 0
                contentLayout!!.layout(x, y, x + width, y + height)
                ScreenMetrics.setScreenRect(
                    Rect(x, y, x + width, y + height)
                )
            }
        }
    }

    /**
     * Does nothing while drawing is disabled. Otherwise it re-renders the eraser bitmap for the
     * gesture eraser and posts a state reset 200 ms later, which onStopInternal's handler clear
     * can cancel.
     */
    override fun onSurfaceResized(width: Int, height: Int) {
        surfaceView!!.let {
            if (it.drawEnabled) {
                if (presenter.getCurrentTool() == ToolController.ToolType.GESTURE_ERASER) {
                    Logger.error("onSurfaceChanged redraw eraser ")
                    it.renderEraseBitmap()
                }
                if (it.stateHolder != null)
                    handler.postDelayed(ResetStateRunnable(this), 200)
            }

        }
    }

    override fun showEraser(w: Int, h: Int) {
        Logger.error("enable eraser width = $w height = $h")
        // The eraser is sized before it is made visible. hideEraser is the reverse and sets it to
        // GONE.
        eraserView!!.let { view ->
            view.setEraserSize(w.toFloat(), h.toFloat())
            view.visibility = View.VISIBLE
        }
    }

    override fun moveEraserTo(centerX: Float, centerY: Float) {
        eraserView!!.moveCenterTo(centerX, centerY)

    }

    override fun onPageChanged(page: Page) {
        // In remote mode, switching to the selector happens once the first selected element is
        // found, and the loop stops there.
        if (remote) {
            page.iterator().let {
                while (it.hasNext()) {
                    val pe = it.next()
                    if (pe.isSelected()) {
                        presenter.switchTool(ToolController.ToolType.SELECTOR)
                        return
                    }
                }
            }
        }
    }

    override fun onPenReset() {
    }

    override fun hideEraser() {
        Logger.error("disable eraser ")
        eraserView!!.visibility = View.GONE
    }

    /**
     * In remote mode the surface's state holder must be a RemoteBoardState, or the cast throws.
     * The layout is then resized to the current board size.
     */
    override fun onSurfaceCreated() {
        Logger.warn("onSurfaceCreated")
        if (remote)
            presenter.setRemoteState(surfaceView!!.stateHolder as RemoteBoardState)

        updateLayoutSize()
    }

    override fun onTouchDown() {
        // Any touch down on the board closes the page list and both pen popups.
        closePopups(true)
    }

    override fun dismissPageList() {
        // Acts only while the list is showing, so each opened list posts LockState(false) once.
        pageController?.let { it ->
            if (it.isShowing) {
                EventBus.getDefault().post(LockState(false))
                pageNumView?.isSelected = false
                it.dismiss()
            }
        }
    }

    override fun setActive(isActive: Boolean) {
    }

    override fun setVisibleState(visibility: Boolean) {
    }

    override fun refreshPages(addEnabled: Boolean) {
        // Updates both the "current/total" label and the popup's page list.
        refreshPageNumView()
        pageController?.pageListView?.refreshList()
    }

    /**
     * Posts SetFlagRunnable through the RxAndroid main-thread scheduler, so callers on any thread
     * are safe to use it. The returned Disposable is ignored, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    override fun setLoading(loading: Boolean) {
        AndroidSchedulers.mainThread().scheduleDirect(SetFlagRunnable(this, loading))
    }

    override fun onTouch(event: MotionEvent) {
        when (event.actionMasked) {
            // On press, asks the presenter to dismiss the page list, cancels message 1 and closes
            // both pen popups, which must already exist because of the !!.
            MotionEvent.ACTION_DOWN -> {
                touchDown.set(true)
                presenter.postDismissPageList()
                cancelRemoveMessages()
                penSettingPopMenu!!.dismiss()
                penStrokePopMenu!!.dismiss()
            }
            MotionEvent.ACTION_UP -> {
                touchDown.set(false)
            }
        }
    }

    override fun getToolbarViews(): Array<View>? {
        return null
    }

    override fun onToolbarStateChanged(state: Int) {

    }

    override fun onDetach() {
        Logger.warn("onDetach")
        super.onDetach()
        onDetachInternal()
    }

    private fun onDetachInternal() {
        // Called from onDetach and from tearDownView.
        Logger.warn("onDetachInternal")
        //白板隐藏
        presenter.cancelScheduledUnlock()
    }

    override fun onDestroyView() {
        Logger.warn("onDestoryView")
        super.onDestroyView()
        onDestroyViewInternal()
    }

    private fun onDestroyViewInternal() {
        // Called from onDestroyView and from tearDownView.
        Logger.warn("onDestroyViewInternal")
        val stateHolder = surfaceView?.getStateHolder()
        // Only a RemoteBoardState is registered on EventBus.
        if (stateHolder is RemoteBoardState)
            (stateHolder as RemoteBoardState).unregisterEvents()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes context to refreshDisplay, which requires it to be non-null.
        refreshDisplay(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.warn("onCreateView")
        //加载布局
        context = activity
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_whiteboard, null)
        bindViews(rootView!!)

        return rootView
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews(contentView: View) {
        rootView!!.let {
            contentLayout = it.findViewById(R.id.contentLayout)
            glSurfaceView = it.findViewById(R.id.board_glsurfaceview)
            surfaceView = contentView.findViewById(R.id.board_surfaceview)

            pageRatioView = it.findViewById(R.id.pageRatioView)

            pointerView = it.findViewById(R.id.pointer_view)
            pageController = PageListPopup(context!!)
            pageNumView = it.findViewById(R.id.board_toolbar_page_current_pagenum)
            pageLinearLayout = it.findViewById(R.id.board_toolbar_page_linearlayout)
            pageLinearLayout!!.setOnClickListener(this)

            it.findViewById<RelativeLayout>(R.id.fragment_board).setOnTouchListener(TouchBlockListener(this))
            //初始化部分组件
            initialize()
        }
    }


    private fun initialize() {
        //初始化屏幕大小
        ScreenHelper.initScreen(context, true)
        updateLayoutSize()
        presenter!!.showToolbar()
        //设置白板底图，绑定画笔
        setupViews()

    }

    private fun setupViews() {
        //绑定翻页事件
        bindPageToPresenter()
        //打开白板
        setupWhiteboardView()
        //初始化橡皮擦
        setupEraser()
        //按钮弹窗
        setupPopMenus()

        refreshPageNumView()
        //加载背景
        loadBackground()

    }

    private fun bindPageToPresenter() {
        presenter.bindPageList(pageController!!.pageListView)
    }

    private fun setupWhiteboardView() {
        // Configures the surface with the remote flag, sets this fragment as its callback,
        // attaches the GL view, pointer view, current page and scale listener, hands the surface
        // to the presenter and finally sets the state holder's bounds to the board rect.
        surfaceView!!.apply {
            configure(remote, true, false)
            setActivityCallback(this@WhiteboardFragment)
            setOpenGLView(glSurfaceView)
            stateHolder.setPointerView(pointerView)
            setCurrentPage(presenter.getCurrentPage())
            setOnPageScaleListener(WidthChangeListener(this@WhiteboardFragment))

            presenter.setSurfaceView(this)
            presenter?.onEnterBoard()

            stateHolder.updateBounds(ScreenHelper.getBoardRect())
        }

    }

    /**
     * 初始化橡皮擦状态，并监听橡皮擦的状态变化
     */
    private fun setupEraser() {
        // The toolbar's eraser check is routed to EraserModeAction on this fragment.
        eraserView = rootView!!.findViewById(R.id.eraser_view)
        eraserView!!.let {
            // The eraser starts at its own default size and stays invisible. showEraser makes
            // it visible, and hideEraser sets it to GONE.
            it.setEraserSize(it.eraserWidth, it.eraserHeight)
            it.visibility = View.INVISIBLE
        }
        val toolbarView = rootView!!.findViewById<WhiteboardToolbarView>(R.id.whiteboardToolbarView)
        toolbarView.setOnEraserChecked(EraserModeAction(this))
    }

    /**
     * 设置弹窗和事件
     */
    private fun setupPopMenus() {
        // Fails with !! if setBrushDelegate was not called before the views were built.
        val penSettings = brushDelegate!!

        penSettingPopMenu = PenSettingPopMenu(context!!, false)
        val toolbarView = rootView!!.findViewById<WhiteboardToolbarView>(R.id.whiteboardToolbarView)
        penSettingPopMenu!!.let {
            it.selectColor(penSettings.getStrokeColor())

            it.selectColor(penSettings.getStrokeColor())
            toolbarView.setPenColorPreview(penSettings.getStrokeColor())
            // 画笔颜色切换事件监听
            it.setOnPenColorChangedListener(ColorPickerCallback(this, toolbarView))
        }

        //画笔粗细修改监听
        penStrokePopMenu = PenStrokePopup(context!!).apply {
            this.selectStroke(penSettings.getStrokeWidth())

            this.setOnPenStrokeChangedListener(StrokeWidthCallback(this@WhiteboardFragment, toolbarView))
         }

        toolbarView.run {
            setPenSettingPopMenu(this@WhiteboardFragment.penSettingPopMenu!!)
            setPenStrokePopMenu(this@WhiteboardFragment.penStrokePopMenu!!)
            setOnPenChecked(PencilModeAction(this@WhiteboardFragment))
        }
    }

    internal fun switchToPencil(showMessage: Boolean) {
        // Closes the page list and both pen popups before switching the tool, and passes
        // showMessage through to the state holder.
        dismissPageList()

        dismissPenSettingPopMenu()
        dismissPenStrokePopMenu()

        surfaceView!!.stateHolder.setTool(ToolController.ToolType.PENCIL, showMessage)
    }

    private fun dismissPenSettingPopMenu() {
        penSettingPopMenu?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    private fun dismissPenStrokePopMenu() {
        penStrokePopMenu?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    fun scheduleWriteMode(enabled: Boolean) {
        // Posts to the main thread, so it can be called from any thread. scheduleRefresh does the
        // same.
        AndroidSchedulers.mainThread().scheduleDirect(ToolbarVisibilityRunnable(this, enabled))
    }

    fun scheduleRefresh(refreshCanvas: Boolean) {
        AndroidSchedulers.mainThread().scheduleDirect(ReconnectDrawRunnable(this, refreshCanvas))
    }

    fun updateRemoteState(active: Boolean) {
        // Only in remote mode. The state holder is then cast to RemoteBoardState, and a missing
        // holder is skipped.
        if (remote) {
            val holder = surfaceView?.getStateHolder()
            if (holder != null) (holder as RemoteBoardState).setAcceptingEvents(active)
        }
    }

    fun dismissPopups() {
        closePopups(true)
    }

    /**
     * The page list always closes, and the pen popups close only when dismissExtra is true. Every
     * caller in this class passes true.
     */
    private fun closePopups(dismissExtra: Boolean) {
        dismissPageList()
        if (dismissExtra) {
            dismissPenSettingPopMenu()
            dismissPenStrokePopMenu()
        }
    }

    /**
     * Only logs, then forwards to setLoading.
     */
    fun showProgressDialog(show: Boolean) {
        Logger.verbose("WhiteboardFragment1", "showProgressDialog:$show")
        setLoading(show)
    }

    /**
     * Builds and starts the board without the fragment lifecycle. bindViews must come before
     * onStartInternal, which dereferences surfaceView. The returned view is the inflated root.
     */
    fun createRemoteView(context: Context): View {
        Logger.warn("onRNCreateView")
        this.context = context
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_whiteboard, null)
        bindViews(rootView!!)
        onStartInternal()
        onResumeInternal()
        return rootView!!
    }

    /**
     * Runs the internal steps in lifecycle order: pause, stop, destroy view, detach.
     */
    fun tearDownView() {
        Logger.warn("onRNDestroyView")
        onPauseInternal()
        onStopInternal()
        onDestroyViewInternal()
        onDetachInternal()
    }

    fun finishGesture() {
        // Skips the call when there is no state holder or no current page.
        if (null != surfaceView?.stateHolder && presenter.getCurrentPage() != null) {
            surfaceView?.stateHolder?.finishGesture()
        }
    }

    /**
     * Under REMOTE_LOCK it only records isRemoteLock. Otherwise, once a state holder exists, it
     * refreshes, flushes and redraws the whole surface.
     */
    fun applyRemoteLockState() {
        val lockStatus = LockHelper.getCurrentStatus()
        if (lockStatus == LockHelper.LockStatus.REMOTE_LOCK)
            isRemoteLock = true
        else {
            surfaceView?.let {
                if (it.stateHolder != null) {
                    it.refresh(false)
                    it.stateHolder.flush()
                    it.requestFullRedraw()
                }
            }
        }
    }

    /**
     * Rebuilds the screen sizes from scratch and always places the board at the origin, unlike
     * updateLayoutSize, which centers it in landscape. The cast assumes contentLayout's parent is
     * a RelativeLayout.
     */
    fun relayoutBoard() {
        ScreenHelper.resetScreen()
        ScreenHelper.initScreen(context, true)
        val width = ScreenHelper.getBoardWidth().toInt()
        val height = ScreenHelper.getBoardHeight().toInt()
        ScreenMetrics.setScreenSize(width, height)
        ScreenMetrics.setScreenRect(Rect(0, 0, width, height))
        val params = contentLayout!!.layoutParams as RelativeLayout.LayoutParams
        params.width = width
        params.height = height
        contentLayout!!.layoutParams = params
        contentLayout!!.layout(0, 0, width, height)
        surfaceView!!.resizeBuffers(width, height)
    }

    fun setLoadingCallback(callback: StateCallback?) {
        this.loadingCallback = callback
    }

    fun setBrushDelegate(brushDelegate: RemoteBoardManager2.PenSettings) {
        this.brushDelegate = brushDelegate
    }

    /**
     * A single instance, so removeCallbacks in showMessageText can cancel the previous hide.
     */
    private val hideMessageRunnable = InvokeRunnable(HideViewLambda(this))

    /**
     * Each call restarts the 3000 ms hide timer. Two calls 2 s apart keep the text visible until 3
     * s after the second.
     */
    internal fun showMessageText(messageText: String) {
        pageRatioView!!.let {
            it.removeCallbacks(hideMessageRunnable)
            it.visibility = View.VISIBLE
            it.setText(messageText)
            it.postDelayed(hideMessageRunnable, 3000)
        }

    }

    /**
     * Copies background.png from assets into the cache, imports it as a level-1 ImageElement, sets
     * it as the presenter's background and redraws the surface.
     */
    private fun loadBackground() {
        val element = ImageElement()
        val absolutePath = copyAssetToCache("background.png")
        val cacheDir = context!!.cacheDir
        element.importImage(absolutePath, cacheDir.absolutePath)
        element.setLevel(1)
        presenter.setBackground(element)
        surfaceView!!.let {
            it.refresh(false)
            it.stateHolder.flush()
            it.requestFullRedraw()
        }


    }

    /**
     * Streams the asset in 1024-byte chunks until read returns -1. A 2500-byte file is written as
     * 1024, 1024 and 452 bytes. Exceptions are printed, and the cache path is returned either way.
     */
    private fun copyAssetToCache(fileName: String): String {
        val cacheFile = context!!.cacheDir.toString() + File.separator + fileName
        try {
            val `is` = context!!.assets.open(fileName)
            val fos = FileOutputStream(File(cacheFile))
            val buffer = ByteArray(1024)
            var bytesRead = 0
            while (bytesRead != -1) {
                bytesRead = `is`.read(buffer)
                if (bytesRead != -1) {
                    fos.write(buffer, 0, bytesRead)
                }
            }
            fos.flush()
            `is`.close()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return cacheFile
    }

    fun setLockEventListener(lockEventListener: LockEventListener) {
        this.lockEventListener = lockEventListener
    }

    fun clearBoard() {
        // When the clear under the floor answers, this runs the start path without super.onStart:
        // the fragment only makes views and is never attached to a host. On success the floor
        // taken for the clear is then let go, as after a stroke.
        presenter.clearPageUnderLock(remote) {
            onStartInternal()
            RemoteEnableCallback(this)(it)
        }
    }

    fun updateToolbarMargins(showPenPanel: Boolean) {
        // Requires the toolbar view and context. A missing view makes the cast to non-null
        // LayoutParams throw.
        val view = rootView?.findViewById<WhiteboardToolbarView>(R.id.whiteboardToolbarView)
        val params = view?.getLayoutParams() as RelativeLayout.LayoutParams
        val top = AutoSizeUtils.pt2px(context!!, 15.0f)
        val bottom = if (showPenPanel) {
            AutoSizeUtils.pt2px(context!!, 82.5f)
        } else {
            AutoSizeUtils.pt2px(context!!, 22.0f)
        }

        // setMargins takes left, top, right, bottom: 15pt on top; the bottom margin is 82.5pt with
        // the pen panel and 22pt without it.
        params.setMargins(0, top, 0, bottom)
        view.layoutParams = params
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread. Read-only events and
     * events received while the remote side is not connected are ignored. A pending REMOTE_LOCK
     * disables the page button and either locks or shows a tip. A pending UNLOCK restores the
     * toolbar and clears the lock. LOCK in remote mode, pending or not, asks the remote state to
     * flush later.
     */
    fun onEventMainThread(event: BoardOptions) {
        if (event.isReadOnly()) return

        if (!presenter.isRemoteConnected()) return

        val mode = event.getMode();
        if (event.isPending() && mode === LockHelper.LockStatus.REMOTE_LOCK) {
            pageLinearLayout?.setClickable(false)

            if (event.isVisible()) {
                lockEventListener?.setLocked(true)
            } else {
                // For a label "x:y", prefix gets "y" and visibleFlag gets "x". A label without ":"
                // gives "" for both.
                val prefix = secondUidPart(event.getLabel())
                val visibleFlag = event.getLabel().firstUidPart()
                lockEventListener?.showLockOperateTip(prefix, true, visibleFlag)
            }

        } else if (event.isPending() && mode === LockHelper.LockStatus.UNLOCK) {
            setToolbarClickable(true)
            lockEventListener?.showLockOperateTip("", false)
            lockEventListener?.setLocked(false)
            AndroidSchedulers.mainThread().scheduleDirect(WhiteboardStateRunnable(this))
        } else if (mode === LockHelper.LockStatus.LOCK && remote) {
            if (surfaceView != null && surfaceView!!.stateHolder != null) {
                (surfaceView!!.stateHolder as RemoteBoardState).flushLater()
            }
        }
    }

    /**
     * Kotlin's Regex.split keeps trailing empty strings, so they are trimmed here. "x:y" gives
     * "x", "x" and "x::" give "", and ":::" leaves nothing, so it also gives "".
     */
    private fun String.firstUidPart(): String {
        if (this.isEmpty()) {
            return ""
        } else {
            val parts = Regex(":").split(this, 0)
            val last = parts.indexOfLast {
                it.isNotEmpty()
            }
            val filtered = if (last < 0) emptyList() else parts.take(last + 1)
            return if (filtered.size <= 1) "" else filtered.get(0)
        }

    }

    /**
     * Same trimming as firstUidPart, but returns the second part: "x:y:z" gives "y" and "x:" gives
     * "".
     */
    private fun secondUidPart(textMessage: String): String {
        if (textMessage.isEmpty()) {
            return ""
        } else {
            val parts = Regex(":").split(textMessage, 0)
            val last = parts.indexOfLast {
                it.isNotEmpty()
            }
            val filtered = if (last < 0) emptyList() else parts.take(last + 1)
            return if (filtered.size <= 1) "" else filtered.get(1)
        }
    }

    /**
     * Requires a non-null context and a bound surfaceView. It updates ScreenHelper for the new
     * orientation, then resets the state holder's bounds and the buffer sizes from the new board
     * size.
     */
    fun refreshDisplay(context: Context?) {
        ScreenHelper.onOrientationChanged(context!!)
        //更新渲染器的大小
        surfaceView!!.let {
            it.stateHolder.updateBounds(ScreenHelper.getBoardRect())
            it.resizeBuffers(ScreenHelper.getBoardWidth().toInt(), ScreenHelper.getBoardHeight().toInt())
        }
    }


    /**
     * Hides the toolbar, applies the delegate's color to the pen, schedules a refresh with
     * mPendingUpdate and then applies the current lock status.
     */
    private fun onResumeInternal() {
        Logger.warn("onResumeInternal")
        resumed = true
        presenter.hideToolbar()

        brushDelegate?.let { surfaceView!!.stateHolder.setPenColor(it.getStrokeColor()) }

        scheduleRefresh(mPendingUpdate)
        applyRemoteLockState()
    }

    override fun onPause() {
        Logger.warn("onPause")
        super.onPause()
        onPauseInternal()
    }

    /**
     * 前台方法
     */
    private fun onPauseInternal() {
        Logger.warn("onPauseInternal")
        resumed = false
        presenter.finishGesture()
    }

    override fun onResume() {
        Logger.warn("onResume")
        super.onResume()
        onResumeInternal()
    }

    companion object
}
