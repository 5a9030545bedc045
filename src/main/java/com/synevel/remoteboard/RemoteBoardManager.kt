/*
 * Holds the process-wide state of a remote annotation board and drives its views through the
 * server connection lifecycle. init supplies the context and the full-screen flag; the MarkView
 * and its NotePanel are created on demand or after connecting, and are torn down on disconnect.
 * Server callbacks are forwarded to a ServerStateListener, and the view work they trigger is
 * posted to the Android main thread. viewListener applies color, tool, write-enable and clearing
 * changes, keeping the stored fields and the view in step.
 */
package com.synevel.remoteboard

import android.content.Context
import android.graphics.Color
import com.syviza.libeasinote.brush.ToolController
import com.syviza.libeasinote.util.IdGenerator
import com.synevel.logger.Logger
import com.synevel.remoteboard.callback.BoardConstants
import com.synevel.remoteboard.display.FrameBufferRenderer
import com.synevel.remoteboard.note.remote.LockHelper
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender
import com.synevel.remoteboard.ui.MarkView
import com.synevel.remoteboard.ui.NotePanel
import com.fenranor.maxme.model.MaxDNSConfig
import com.fenranor.maxme.model.MaxMember
import com.fenranor.maxme.model.MaxRoomInfo
import io.reactivex.android.schedulers.AndroidSchedulers

object RemoteBoardManager {

    private var context: Context? = null
    private var markView: MarkView? = null
    private var notePanel: NotePanel? = null
    private var currentColor = 0
    private var isFullScreen = false
    /**
     * The stored flag is reapplied to the view after each connect.
     */
    private var isWriteEnable = false
    private var eventHandler: StateCallback? = null
    private var serverListener: ServerStateListener? = null

    /**
     * Stored state is updated before the view, so the values persist while no view exists.
     */
    private val viewListener: BoardStateListener = object : BoardStateListener {
        override fun onBrushColorChanged(color: Int) {
            currentColor = color
            markView?.setBrushColor(currentColor)
        }

        override fun onToolTypeChanged(type: ToolController.ToolType) {
            markView?.setToolType(type)
        }

        override fun onWriteEnabledChanged(enable: Boolean) {
            isWriteEnable = enable
            markView?.setWriteEnable(enable)
        }

        override fun clearMarksUnderLock(sendClear: Boolean) {
            markView?.clearMarksUnderLock(sendClear)
            markView?.setLoading(false)
        }

        override fun clearMark(sendClear: Boolean) {
            notePanel?.clearCurrentPage(sendClear)
        }
    }

    private val members: MutableList<MaxMember> = ArrayList()

    private fun createMarkView() {
        val ctx = context
        // Without a context from init, no views are created, but the brush color is still reset.
        if (ctx != null) {
            notePanel =
                NotePanel(ctx, isFullScreen = isFullScreen, isRemoteMark = true)
            // The MarkView is given the NotePanel created just before it, and destroyMarkView
            // releases the two together.
            markView = MarkView(ctx, isFullScreen, notePanel!!)
        }
        resetBrushColor()
    }

    private fun resetBrushColor() {
        currentColor = defaultColor
        viewListener.onBrushColorChanged(currentColor)
    }

    fun getMarkView(): MarkView {
        // init must have run first; without a context, markView stays null and the assertion below
        // throws.
        if (markView == null) {
            createMarkView()
        }
        return markView!!
    }

    fun onServerConnected() {
        Logger.debug("server connected")
        serverListener?.onServerConnected()
        // The view work runs on the main thread in this order: ensure the views exist, unlock,
        // enable touch, request a sync, post write disabled, then reapply the stored write-enable
        // flag.
        AndroidSchedulers.mainThread().scheduleDirect {
            if (markView == null) {
                createMarkView()
            }
            Logger.info("request data sync on mark server connected")
            LockHelper.unlock()
            markView?.setTouchEnable(true)
            RemoteMarkSender.requestSync("")
            markView?.postWriteEnable(false)
            viewListener.onWriteEnabledChanged(isWriteEnable)
        }
    }

    fun onServerDisconnect() {
        Logger.debug("server disconnect")
        serverListener?.onServerDisconnected()
        destroyMarkView()
    }

    fun onServerReconnecting() {
        Logger.debug("server reconnecting")
        serverListener?.onServerReconnecting()
        // Marks the board unlocked and resets the note panel while the link is down; writing is
        // then re-enabled on the main thread.
        LockHelper.updateStatus(LockHelper.LockStatus.UNLOCK)
        notePanel?.reset()
        AndroidSchedulers.mainThread().scheduleDirect { markView?.postWriteEnable(true) }
    }

    fun deInit() {
        Logger.info("deInit")
        RemoteMarkSender.disconnect()
    }

    /**
     * Works even when no views exist; write enable goes to false, the color goes back to the
     * default, and RemoteMarkSender.seq goes back to 0.
     */
    fun destroyMarkView() {
        Logger.debug("destroyMarkView")
        markView?.destroy()
        notePanel?.destroy()
        markView = null
        notePanel = null
        viewListener.onWriteEnabledChanged(false)
        resetBrushColor()
        RemoteMarkSender.seq = 0
    }

    /**
     * Only stores settings, because the views are built later; isFullScreen must therefore be set
     * before getMarkView or a connect. The frame buffer renderer is initialized only on the target
     * board.
     */
    fun init(context: Context, isFullScreen: Boolean) {
        this.context = context
        currentColor = defaultColor
        Logger.debug(context.getPackageName())
        if (BoardConstants.isTargetBoard) {
            FrameBufferRenderer.INSTANCE.initialize(context)
        }
        this.isFullScreen = isFullScreen
    }

    fun connect(
        rscHost: String,
        accessToken: String,
        uid: String,
        nickName: String,
        info: MaxRoomInfo,
        pUrlMap: Map<Int, MaxDNSConfig>?
    ) {
        RemoteMarkSender.connect(rscHost, accessToken, uid, nickName, info, pUrlMap)
    }

    fun setServerListener(listener: ServerStateListener) {
        serverListener = listener
    }

    /**
     * The first member marked self supplies the IdGenerator prefix; if no member is marked, the
     * prefix is left unchanged.
     */
    fun updateMembers(pUserList: List<MaxMember>) {
        members.clear()
        members.addAll(pUserList)
        for (user in pUserList) {
            if (user.self) {
                IdGenerator.getInstance().setPrefix(user.uuid)
                break
            }
        }
    }

    fun setLockEventListener(l: LockEventListener?) {
        // Applies only to the current view; a listener set before the view exists, or after it is
        // destroyed, is not kept.
        markView?.setOnLockEventListener(l)
    }

    fun setEventCallback(callback: StateCallback?) {
        eventHandler = callback
    }

    fun getEventCallback() = eventHandler

    fun getViewListener(): BoardStateListener {
        return viewListener
    }

    fun disableWriting() {
        markView?.let {
            // Clears the marks under the writing lock without telling the peers, then resumes
            // drawing; does nothing when no view exists.
            viewListener.clearMarksUnderLock(false)
            markView?.resumeDrawing()
        }
    }

    interface BoardStateListener {
        /**
         * brush color changed.
         */
        fun onBrushColorChanged(color: Int)

        /**
         * tool type changed.
         */
        fun onToolTypeChanged(type: ToolController.ToolType)

        /**
         * WriteEnabled.
         */
        fun onWriteEnabledChanged(enable: Boolean)

        /**
         * In viewListener this clears the view's marks under the lock and ends its loading state;
         * sendClear chooses whether the peers are told.
         */
        fun clearMarksUnderLock(sendClear: Boolean)

        /** Wipes the marks of the current page; with sendClear the peers are told too. */
        fun clearMark(sendClear: Boolean)
    }

    /**
     * 白板画笔默认颜色
     */
    val defaultColor = Color.parseColor("#FF2C1B")
}
