package com.synevel.remoteboard.ui

import android.content.Context
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommand
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSyncData
import com.google.protobuf.InvalidProtocolBufferException
import com.synevel.logger.Logger
import com.synevel.remoteboard.note.remote.LockHelper
import com.synevel.remoteboard.note.remote.RemoteCommandDispatcher
import com.synevel.remoteboard.note.remote.command.DefaultSender
import com.synevel.remoteboard.note.remote.command.RemoteListener
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender
import com.synevel.remoteboard.note.remote.command.ResultCode
import com.synevel.remoteboard.note.remote.state.RemoteBoardState
import com.synevel.remoteboard.note.remote.state.RemotePageManager
import com.synevel.remoteboard.note.remote.state.StateHolder
import com.synevel.remoteboard.note.views.PageListToolbar
import com.synevel.remoteboard.note.views.WhiteboardSurfaceView
import com.syviza.libeasinote.background.Element2
import com.syviza.libeasinote.brush.ToolController.ToolType
import com.syviza.libeasinote.model.Page
import com.syviza.libeasinote.model.PageStateListener
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Controller of one remote board (the meeting whiteboard, or the annotation when isRemoteMark):
 * its pages (RemotePageManager from StateHolder), the dispatcher of the peers' commands, and the
 * listener of its data channel sender. The board view and toolbar hand themselves in through
 * [WhiteboardControl].
 */
class NotePanel(
    val context: Context,
    private val isFullScreen: Boolean,
    private val isRemoteMark: Boolean
) : WhiteboardControl, RemoteListener {

    enum class SyncState { NONE, IN_RECOVERY, SYNCED }

    interface RecoverCallback {
        fun onRecoverFinish()
    }

    fun interface DoneCallback {
        fun onDone()
    }

    companion object {
        /** Guards the sync state against the channel thread. */
        @JvmField
        val lock = Any()
    }

    val logTag = if (isRemoteMark) "MarkPanel" else "NotePanel"

    private val pageManager = StateHolder.getController(true, isRemoteMark) as RemotePageManager
    private val dispatcher = RemoteCommandDispatcher(pageManager, null, isRemoteMark)
    private var surfaceView: WhiteboardSurfaceView? = null
    private var remoteState: RemoteBoardState? = null
    private var connected = false

    var expandCallback: ExpandCallback? = null

    @Volatile var syncState = SyncState.NONE
    /** Sync data that came before the board view: applied once the view hands in its state. */
    var syncData: WBSyncData? = null
    /** The peer that sent [syncData]. */
    var syncSenderId: String? = null
    /** Peers that asked for the history while this board was still recovering its own. */
    val members = ArrayList<String>()

    init {
        pageManager.setStateListener(ForwardingSyncListener(this))
        pageManager.setPageOperatedCallback(NotifyCallbackLambda(this))
        sender().remoteListener = this
    }

    private fun sender() = if (isRemoteMark) RemoteMarkSender else DefaultSender

    fun getRemoteState(): RemoteBoardState? = remoteState

    override fun setSurfaceView(surfaceView: WhiteboardSurfaceView) {
        this.surfaceView = surfaceView
        pageManager.setPageEventListener(surfaceView)
    }

    override fun setOnStateListener(onStateListener: PageStateListener) {
        pageManager.setStateListener(onStateListener)
    }

    override fun setTool(type: ToolType) {
        surfaceView?.stateHolder?.setTool(type)
    }

    override fun switchTool(type: ToolType) {
        setTool(type)
    }

    override fun setRemoteState(state: RemoteBoardState) {
        remoteState = state
        dispatcher.setStateManager(state)
        val pending = syncData
        if (pending != null) {
            dispatcher.receiveSyncData(pending, syncSenderId, SyncStateListener(this))
        }
    }

    override fun bindPageList(pageList: PageListToolbar) {
        pageList.setContent(pageManager)
    }

    override fun setToolbarControl(listener: ExpandCallback) {
        expandCallback = listener
    }

    /** Clear-all: takes the floor, then [clearCurrentPage]; the callback gets whether it was had. */
    override fun clearPageUnderLock(sendClear: Boolean, callback: (Boolean) -> Unit) {
        pageManager.subscribeLock(LockResultLambda(this, sendClear, callback))
    }

    /**
     * Under the writing floor: wipes the current page, and when [sendClear] tells the peers with
     * ClearPage (RemotePageManager sends it only if the page held something).
     */
    fun clearCurrentPage(sendClear: Boolean) {
        val page = pageManager.currentPage ?: return
        val items = page.takeItems()
        if (sendClear) pageManager.clearPage(page, items)
        surfaceView?.refresh(true)
    }

    override fun finishGesture() {
        surfaceView?.stateHolder?.finishGesture()
    }

    override fun getCurrentTool(): ToolType = surfaceView?.stateHolder?.getTool() ?: ToolType.PENCIL

    /** Number of pages: with [getCurrentPageIndex] 0 and 3 show "1/3". */
    override fun getPageCount(): Int = pageManager.pageCount

    override fun getCurrentPage(): Page? = pageManager.currentPage

    /** Index of the current page. */
    override fun getCurrentPageIndex(): Int = pageManager.currentIndex

    override fun isRemoteConnected(): Boolean = connected

    override fun postDismissPageList() {
        AndroidSchedulers.mainThread().scheduleDirect { NotifyCallbackLambda(this).invoke() }
    }

    override fun isDrawEnabled(): Boolean = surfaceView?.drawEnabled ?: false

    override fun onEnterBoard() {
        pageManager.updateState()
    }

    override fun pauseDrawing() {
        surfaceView?.stateHolder?.finishGesture()
        pageManager.getThumbnail(pageManager.currentIndex)
    }

    override fun cancelScheduledUnlock() {
        LockHelper.cancelScheduledUnlock()
    }

    override fun showToolbar() {
        expandCallback?.setVisibleState(true)
    }

    override fun hideToolbar() {
        expandCallback?.setVisibleState(false)
    }

    override fun setBackground(background: Element2) {
        pageManager.setBackground(background)
        pageManager.currentPage?.setBackground(background)
    }

    fun onReconnecting() {
        connected = false
    }

    fun reset() {
        connected = false
        resetSync()
    }

    fun release() {
        connected = false
        if (sender().remoteListener === this) sender().remoteListener = null
        pageManager.release()
        remoteState?.unregisterEvents()
        StateHolder.reset(isRemoteMark)
    }

    fun destroy() {
        release()
        surfaceView = null
        remoteState = null
    }

    /**
     * Redraws the board and its page number after the pages were rebuilt; peers that asked for the
     * history meanwhile get it after the redraw.
     */
    fun refreshSync() {
        AndroidSchedulers.mainThread().scheduleDirect {
            surfaceView?.refresh(true)
            expandCallback?.refreshPages(false)
            if (members.isNotEmpty()) {
                completeSync()
                resetSync()
            }
        }
    }

    /** The board holds the peers' history: answers the peers that asked meanwhile. */
    fun completeSync() {
        synchronized(lock) {
            syncState = SyncState.SYNCED
            for (member in members) dispatcher.sendSyncData(member, emptyList<WBCommand>())
        }
        if (dispatcher.isQueueEmpty) {
            RecoverFinishListener(this).onRecoverFinish()
        } else {
            dispatcher.setDoneCallback { RecoverFinishListener(this).onRecoverFinish() }
        }
    }

    fun resetSync() {
        synchronized(lock) {
            members.clear()
            syncData = null
            syncSenderId = null
        }
    }

    /*------ RemoteListener: the data channel of this board ------*/

    override fun onError(code: ResultCode) {
        Logger.warn(logTag, "data channel error $code")
    }

    override fun onSyncDataSucceed(noNeedWaitSync: Boolean) {
        connected = true
    }

    override fun onBroadcast(data: ByteArray, id: String) {
        try {
            dispatcher.receiveCommand(WBCommand.parseFrom(data), id)
        } catch (e: InvalidProtocolBufferException) {
            Logger.warn(logTag, "bad command from $id: ${e.message}")
        }
    }

    override fun onUnicast(data: ByteArray, id: String) {
        val sync = try {
            WBSyncData.parseFrom(data)
        } catch (e: InvalidProtocolBufferException) {
            Logger.warn(logTag, "bad sync data from $id: ${e.message}")
            return
        }
        AndroidSchedulers.mainThread().scheduleDirect {
            synchronized(lock) {
                syncData = sync
                syncSenderId = id
            }
            if (remoteState != null) dispatcher.receiveSyncData(sync, id, SyncStateListener(this))
        }
    }

    override fun onHistorySyncReq(data: ByteArray, id: String) {
        synchronized(lock) {
            if (syncState == SyncState.IN_RECOVERY) {
                members.add(id)
                return
            }
        }
        dispatcher.sendSyncData(id, emptyList<WBCommand>())
    }

    override fun onLockNotification(id: String, isRemote: Boolean) {
        LockHelper.remoteLock(id, isRemote)
    }

    override fun onUnlockNotification(id: String, isRemote: Boolean) {
        LockHelper.remoteUnlock(id, isRemote)
    }
}
