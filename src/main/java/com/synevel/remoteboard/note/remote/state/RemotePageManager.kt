/*
 * Keeps the local list of pages in step with a remote whiteboard by extending PageManager. Local
 * add, remove and seek requests take a shared lock from LockHelper on the io scheduler and
 * continue on the main thread. They send the matching command through RemoteMarkSender or
 * DefaultSender, then unlock. Commands arriving from the remote side change pages directly without
 * the lock, and recoverPages rebuilds every page from a sync snapshot in a background task. A
 * non-empty subscriptions list marks a lock request in flight, and any further lock-based request
 * made meanwhile is dropped without calling its callback.
 */
package com.synevel.remoteboard.note.remote.state

import android.graphics.Color
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBAddPageCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBClearPageCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBDelPageCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBPageInfo
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSeekPageCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBShapeType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSyncData
import com.syviza.libeasinote.element.InkElement
import com.syviza.libeasinote.element.PencilStroke
import com.syviza.libeasinote.util.ListenableTask
import com.syviza.libeasinote.model.Page
import com.syviza.libeasinote.model.PageIndexListener
import com.syviza.libeasinote.model.PageManager
import com.synevel.logger.Logger
import com.synevel.remoteboard.event.BoardOptions
import com.synevel.remoteboard.note.remote.LockHelper
import com.synevel.remoteboard.note.remote.command.DefaultSender
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender
import com.synevel.remoteboard.screen.ScreenHelper

import de.greenrobot.event.EventBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * isMark chooses the command channel for every outgoing command and sync sequence:
 * RemoteMarkSender when true, DefaultSender otherwise.
 */
class RemotePageManager(private var isMark: Boolean) : PageManager() {

    companion object {
        /**
         * Tag used for debug and warn logs in this class.
         */
        private var TAG = "RemoteContentCenter"
        /**
         * Posted to the main-looper handler after recovery when no PageIndexListener was given.
         */
        private var MSG_EMPTY = 100
        /**
         * Posted after recovery when a listener was given; the message carries the listener in obj
         * and the task result in arg1.
         */
        private var MSG_RECOVERED = 101
    }

    init {
        // Registering here means every instance must later call release, or EventBus keeps
        // delivering BoardOptions events to it.
        EventBus.getDefault().register(this)
    }

    /*---------- member variables ----------*/
    private var syncCallback: PrepareSyncCallback? = null

    // 标志是否要在解锁后执行同步
    private var waitingForUnlock = false

    // 标志是否要在解锁后通知当前页加载
    private var pendingUnlockAction = false

    /**
     * Set through setPageOperatedCallback and run by invokePageOperatedCallback; invoking it while
     * unset does nothing.
     */
    private var pageOperatedCallback: (() -> Unit)? = null

    /* Rx */
    private val subscriptions = ArrayList<Disposable>()

    /**
     * Messages from RecoverTask are handled on the main looper, so refresh notifications and
     * listener calls run on the main thread.
     */
    private val handler = StateHandler(this, Looper.getMainLooper())

    /*--------- override methods -------------*/

    // 在无页的状态下添加页
    override fun addPage(): Page? {
        // Only the first page can be added this way. Once pages exist, this returns null and
        // adding goes through addPageAsync under the lock.
        if (pages.isEmpty()) {
            // The first page gets the fixed id "1" and is created locally only; no add command is
            // sent for it.
            val page = super.addPage()
            if (page != null) {
                page.pageId = "1"
            }
            return page
        }

        return null
    }

    /**
     * Indexes outside 0 until pages.size are ignored with no callback.
     */
    override fun switchToPage(i: Int) {
        if (i < 0 || i >= pages.size) {
            return
        }

        // The local switch waits for the lock: seekPageTo sends the seek, and only if the lock
        // succeeded does LoadPageCallback switch to index i.
        val cmd = getPage(i)
        seekPageTo(cmd, LoadPageCallback(this, i))
    }


    /**
     * Removal through the base API is ignored. Pages are removed via removePageAndUnlock under the
     * lock, or via deletePageFromCmd.
     */
    override fun removePage(index: Int): Page? {
        // just do nothing
        return null
    }

    /**
     * Delegates to the base class with no added behaviour.
     */
    override fun notifyCurrentPageChanged(newPage: Page) {
        super.notifyCurrentPageChanged(newPage)
    }

    /**
     * 获取到锁后添加页，再立即释放锁
     */
    private fun addPageAndUnlock(): Page? {
        // Runs only after lockAsync reported success, so the add and its command happen while the
        // lock is held.
        Logger.info("get lock , add page")
        val page: Page? = super.addPage()
        if (page != null) {
            sendAddPage(page)
        }
        // The lock is released whether or not the base class created a page.
        LockHelper.unlock()
        return page
    }

    /**
     * Clearing the list after disposing is what lets the next lock request through the isEmpty
     * checks.
     */
    private fun disposeSubscriptions() {
        subscriptions.forEach {
            it.dispose()
        }

        subscriptions.clear()
    }

    /**
     * EventBus calls this by method name on the main thread; only UNLOCK events act on the two
     * pending flags.
     */
    fun onEventMainThread(lockEvent: BoardOptions) {
        Logger.info("receive lockEvent:" + lockEvent.mode + " is waiting Unlock:" + waitingForUnlock)
        if (waitingForUnlock && lockEvent.mode == LockHelper.LockStatus.UNLOCK) {
            // The flag is reset before the callback runs, so one prepareSyncData wait leads to at
            // most one delivery.
            waitingForUnlock = false

            if (syncCallback != null) {
                // The callback gets a new list, so later changes to pages do not alter it. The
                // Page objects are shared.
                val pageList = ArrayList(pages)
                // The sequence value comes from the sender that matches isMark, the same choice
                // used in prepareSyncData.
                var syncData = DefaultSender.seq
                if (isMark) {
                    syncData = RemoteMarkSender.seq
                }
                Logger.info("send history sync data")
                syncCallback!!.onSyncDataReady(pageList, syncData)
            }
        }

        // Set from outside through setPendingUnlock; the refresh notification for the current page
        // is held back until the next UNLOCK event.
        if (pendingUnlockAction && lockEvent.mode == LockHelper.LockStatus.UNLOCK) {
            pendingUnlockAction = false
            // 回调用户，驱动面板
            notifyCurrentPageRefreshed(currentPage)
        }
    }

    /*------ public methods ------*/
    fun release() {
        // Unregisters from EventBus and disposes any in-flight lock request, so its callback is
        // never called.
        EventBus.getDefault().unregister(this)
        disposeSubscriptions()
    }

    /**
     * Lets outside code trigger the callback set by setPageOperatedCallback.
     */
    fun invokePageOperatedCallback() {
        pageOperatedCallback?.invoke()
    }


    /**
     * Removal happens while the lock is held; the command carries the removed page id and the id
     * of whatever page is current after removal.
     */
    private fun removePageAndUnlock(index: Int): Page? {
        val removePage = super.removePage(index)
        removePage?.let { page ->
            try {
                if (isMark) {
                    RemoteMarkSender.sendRemovePage(page.pageId, currentPage.pageId)
                } else {
                    DefaultSender.sendRemovePage(page.pageId, currentPage.pageId)
                }
            } catch (e: IllegalArgumentException) {
                // A failed send is only logged; the local removal stays and the lock is still
                // released below.
                Logger.debug(TAG, "remote whiteboard remove page error: ${e.localizedMessage}")
            }
        }
        // The lock is released whether or not a page was removed.
        LockHelper.unlock()
        return removePage
    }

    /**
     * The new page's id is passed as both arguments of the add command.
     */
    private fun sendAddPage(page: Page) {
        try {
            if (isMark) {
                RemoteMarkSender.sendAddPage(page.pageId, page.pageId)
            } else {
                DefaultSender.sendAddPage(page.pageId, page.pageId)
            }
        } catch (e: IllegalArgumentException) {
            Logger.debug(TAG, "remote whiteboard add page error: ${e.localizedMessage}")
        }
    }

    /**
     * 获取锁并回调结果，之后释放订阅
     */
    fun subscribeLock(lockCallback: (Boolean) -> Unit) {
        // When a lock request is already in flight this returns without ever calling lockCallback.
        // On true, the caller holds the lock and must call LockHelper.unlock itself; nothing here
        // releases it.
        if (subscriptions.isEmpty()) {
            subscriptions.add(LockHelper.lockAsync()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(aBoolean: Boolean) {
                            if (aBoolean) {
                                lockCallback(aBoolean)
                            } else {
                                lockCallback(false)
                            }

                            // Disposing inside the consumer ends this one-shot request and frees
                            // the busy flag for the next caller.
                            disposeSubscriptions()
                        }
                    }))
        }
    }

    /**
     * 添加页
     * 1. 没有页时，直接添加页
     * 2. 已有页时，获取锁以添加页
     * 在获取锁后必须调用释放锁
     * 在获取锁失败时也需要处理
     */
    fun addPageAsync(pageResultCallback: (Page?) -> Unit) {
        // With no pages, the page is created at once with id "1", without a lock or an add
        // command, and the callback runs synchronously.
        if (pages.isEmpty()) {
            val page = super.addPage()
            if (page != null) {
                page.pageId = "1"
            }
            pageResultCallback(page)
        } else {
            // If a lock request is already in flight the request is dropped and pageResultCallback
            // is never called.
            if (subscriptions.isEmpty()) {
                subscriptions.add(LockHelper.lockAsync()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Boolean> {
                            override fun accept(aBoolean: Boolean) {
                                if (aBoolean) {
                                    // addPageAndUnlock sends the add and releases the lock, so
                                    // the callback runs after unlock.
                                    pageResultCallback(addPageAndUnlock())
                                } else {
                                    pageResultCallback(null)
                                }

                                disposeSubscriptions()
                            }
                        }))
            }
        }
    }

    /**
     * Only sends the clear command for the page's id, and only when itemList is non-null and
     * non-empty; no items are removed here.
     */
    fun clearPage(page: Page, itemList: List<InkElement>?) {
        itemList?.let { inList ->
            if (inList.isNotEmpty()) {
                try {
                    val pageId = page.pageId
                    if (isMark) {
                        RemoteMarkSender.sendClearPage(pageId)
                    } else {
                        DefaultSender.sendClearPage(pageId)
                    }
                } catch (e: IllegalArgumentException) {
                    Logger.debug(TAG, "remote whiteboard clear page error: ${e.localizedMessage}")
                }
            }
        }
    }

    /**
     * Same one-shot lock pattern as addPageAsync: dropped while busy, null on lock failure,
     * otherwise the removed page after the lock is released.
     */
    fun removePageAsync(index: Int, pageResultCallback: (Page?) -> Unit) {
        if (subscriptions.isEmpty()) {
            subscriptions.add(LockHelper.lockAsync()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(aBoolean: Boolean) {
                            if (aBoolean) {
                                pageResultCallback(removePageAndUnlock(index))
                            } else {
                                pageResultCallback(null)
                            }

                            disposeSubscriptions()
                        }
                    }))
        }
    }

    /**
     * A null target ends at once with a null result, without asking for the lock.
     */
    private fun seekPageTo(targetPage: Page?, pageResultCallback: (Page?) -> Unit) {
        if (targetPage == null) {
            pageResultCallback(null)
            return
        }
        if (subscriptions.isEmpty()) {
            subscriptions.add(LockHelper.lockAsync()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(aBoolean: Boolean) {
                            if (aBoolean) {
                                try {
                                    if (isMark) {
                                        RemoteMarkSender.sendSeekPage(targetPage!!.pageId)
                                    } else {
                                        DefaultSender.sendSeekPage(targetPage!!.pageId)
                                    }
                                } catch (e: IllegalArgumentException) {
                                    Logger.debug(TAG, "remote whiteboard seek page error: ${e.localizedMessage}")
                                }
                                // Unlock comes before the callback, so LoadPageCallback's local
                                // switch runs with the lock already released.
                                LockHelper.unlock()
                                pageResultCallback(targetPage)
                            } else {
                                pageResultCallback(null)
                            }

                            disposeSubscriptions()
                        }
                    }))
        }
    }


    // 由pb对象转换而来的addPageCmd调用该方法
    fun addPageFromCmd(addPageCmd: WBAddPageCmd, callback: ListenableTask.Callback2) {
        // -1 stays as the target index when no existing page has goToPageId.
        var afterPageIndex = -1

        // The first case inserts after the current page and then moves to the goTo page. Example:
        // pages [A,B,C] with B current and goTo A; afterPageIndex is 0, AddPageTask inserts at 2
        // giving [A,B,D,C], and the current index becomes 0.
        if (addPageCmd.hasGoToPageId() && addPageCmd.goToPageId != addPageCmd.page.pageId) {
            // 找到对应的页索引
            for (p in pages.indices) {
                if (pages[p].pageId == addPageCmd.goToPageId) {
                    afterPageIndex = p
                    break
                }
            }
            if (canAddPage()) {
                // 创建一个新的Page
                val newEmptyPage = Page(defaultBackground, updateListener)
                newEmptyPage.pageId = addPageCmd.page.pageId
                val aTask = AddPageTask(newEmptyPage, afterPageIndex, callback)
                runningTask = aTask
                aTask.execute()
                needsRefresh = true
            } else {
                callback.onFinished(false)
            }
        } else if (addPageCmd.hasGoToPageId() && addPageCmd.goToPageId == addPageCmd.page.pageId) {
            if (canAddPage()) {
                val newPage = super.addPageAt(currentIndex + 1, callback)
                if (newPage != null) {
                    newPage.pageId = addPageCmd.page.pageId
                    needsRefresh = true
                    return
                }
            } else {
                callback.onFinished(false)
            }
        } else {
            // Without a goToPageId the page is appended at the end, index getPageCount().
            if (canAddPage()) {
                val newPage = super.addPageAt(getPageCount(), callback)
                if (newPage != null) {
                    newPage.pageId = addPageCmd.page.pageId
                    needsRefresh = true
                }
            } else {
                callback.onFinished(false)
            }
        }
    }

    /**
     * If no page has the id, nothing switches and the callback gets false.
     */
    fun seekPageFromCmd(seekPageCmd: WBSeekPageCmd, callback: ListenableTask.Callback2) {
        // 找到对应的页索引
        for (p in pages.indices) {
            if (pages[p].pageId == seekPageCmd.pageId) {
                super.switchToPage(p, callback)
                return
            }
        }
        callback.onFinished(false)
    }

    /**
     * Applies a remote delete without the lock and without sending anything back.
     */
    fun deletePageFromCmd(delPageCmd: WBDelPageCmd, callback: ListenableTask.Callback2?) {
        var pageDelIndex = -1
        var pageGoToIndex = -1
        // One pass finds both indexes; a page matching the deleted id is never taken as the goTo
        // page, because of the else.
        for (p in pages.indices) {
            if (pages[p].pageId == delPageCmd.pageId) {
                pageDelIndex = p
            } else if (delPageCmd.hasGoToPageId() && pages[p].pageId == delPageCmd.goToPageId) {
                pageGoToIndex = p
            }
        }

        // The goTo index is found before removal, so a goTo page after the deleted one moves down
        // by one. Example: [A,B,C], delete A at 0, goTo C at 2; after removing A, C is at index 1.
        if (pageDelIndex != -1 && pageDelIndex < pageGoToIndex) {
            if (pageGoToIndex > 0) {
                pageGoToIndex -= 1
            }
        }

        if (pageDelIndex != -1) {
            // The goTo switch, if any, happens in DeletePageCallback only after the removal
            // finishes.
            super.removePageAt(pageDelIndex, DeletePageCallback(this, delPageCmd, pageGoToIndex, callback))
        } else if (delPageCmd.hasGoToPageId() && delPageCmd.pageId != delPageCmd.goToPageId) {
            super.switchToPage(pageGoToIndex, callback)
        } else {
            callback?.onFinished(false)
        }
    }

    /**
     * Clears the first page with the matching id locally by taking its items; unknown ids and
     * empty pages are ignored, and nothing is sent.
     */
    fun clearPageFromCmd(clearPageCmd: WBClearPageCmd) {
        var targetPage: Page? = null
        for (p in pages.indices) {
            if (pages[p].pageId == clearPageCmd.pageId) {
                targetPage = pages[p]
                break
            }
        }

        if (targetPage != null && targetPage.itemCount > 0) {
            targetPage.takeItems()
        }
    }

    /**
     * 准备同步数据
     */
    fun prepareSyncData(pPrepareSyncDataCallback: PrepareSyncCallback) {
        Logger.warn(TAG, "prepare sync data, current lock status " + LockHelper.getCurrentStatus())

        // 未解锁时等待解锁后再回调
        if (LockHelper.getCurrentStatus() != LockHelper.LockStatus.UNLOCK) {
            waitingForUnlock = true
            syncCallback = pPrepareSyncDataCallback
        } else {
            // Unlocked: the callback runs at once with a new list and the current sequence of the
            // chosen sender.
            val pageList = ArrayList(pages)
            val syncData = if (isMark) RemoteMarkSender.seq else DefaultSender.seq
            pPrepareSyncDataCallback.onSyncDataReady(pageList, syncData)
        }
    }

    /**
     * recovery remote whiteboard pages list
     */
    fun recoverPages(syncData: WBSyncData, onLoadListener: PageIndexListener) {
        // 从sync数据中加载页
        if (runningTask != null) {
            // A running add or recover task is cancelled so that two tasks don't rebuild pages at
            // once.
            runningTask?.cancel(true)
        }

        // The task replaces runningTask so a later recoverPages or addPageFromCmd call can cancel
        // it.
        val recoverTask = RecoverTask(syncData, onLoadListener)
        runningTask = recoverTask
        recoverTask.execute()
    }

    /**
     * Makes the next UNLOCK event notify that the current page was refreshed.
     */
    fun setPendingUnlock(pending: Boolean) {
        pendingUnlockAction = pending
    }

    fun setPageOperatedCallback(onPageOperated: () -> Unit) {
        pageOperatedCallback = onPageOperated
    }

    /*---------- Inner Class ---------*/
    private inner class StateHandler(remotePageManager: RemotePageManager, looper: Looper) : Handler(looper) {
        /**
         * Both messages refresh the current page, dismiss progress and update state; MSG_RECOVERED
         * also hands arg1 to the listener.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_EMPTY -> {
                    Logger.debug(TAG, "---> No Args")
                    notifyCurrentPageRefreshed(currentPage)
                    dismissProgress()
                    updateState()
                }

                MSG_RECOVERED -> {
                    Logger.debug(TAG, "---> Has OnLoadListener arg1: ${msg.arg1}")
                    val listener = msg.obj as PageIndexListener
                    notifyCurrentPageRefreshed(currentPage)
                    listener.onIndexChanged(msg.arg1)
                    dismissProgress()
                    updateState()
                }
            }
        }
    }

    /**
     * 准备数据的回调接口
     */
    interface PrepareSyncCallback {
        /**
         * mode receives the sequence value read from RemoteMarkSender or DefaultSender.
         */
        fun onSyncDataReady(pageList: ArrayList<Page>, mode: Int)
    }

    /**
     * Inserts the remote page after the current one and then makes afterPageIndex current;
     * doInBackground changes pages and noteBoard off the main thread.
     */
    private inner class AddPageTask(
            private val newPage: Page,
            private val afterPageIndex: Int,
            callback: ListenableTask.Callback2) : ListenableTask<Any, Void, Page>(callback) {
        override fun doInBackground(vararg objects: Any): Page {
            // The slide goes into noteBoard at the same index as the page, keeping both lists
            // aligned.
            pages.add(currentIndex + 1, newPage)
            noteBoard.insertSlide(currentIndex + 1, newPage.pageData)
            val prevPage = currentPage

            // afterPageIndex was found before the insert, so it refers to positions in the list as
            // it was then.
            currentIndex = afterPageIndex
            val nextPage = currentPage
            notifyPageSwitched(prevPage, nextPage)
            return nextPage
        }

        override fun onPostExecute(newPage: Page) {
            notifyCurrentPageChanged(newPage)
            updateState()
            // cancelled holds the result of beginLoading from onPreExecute; when true, progress is
            // dismissed here.
            if (cancelled) {
                dismissProgress()
            }

            super.onPostExecute(newPage)
        }

        override fun onPreExecute() {
            cancelled = beginLoading()
            super.onPreExecute()
        }
    }

    /**
     * Throws away every local page, slide and undo entry, then rebuilds pages from the sync
     * snapshot.
     */
    private inner class RecoverTask(private val syncData: WBSyncData?,
                                    private val listener: PageIndexListener?) : AsyncTask<Any, Void, Int>() {

        /**
         * The Int passed to the listener is this task's result, not a page index taken from the
         * snapshot.
         */
        override fun onPostExecute(aInt: Int?) {
            if (listener == null) {
                handler.sendEmptyMessage(MSG_EMPTY)
            } else {
                val msg = handler.obtainMessage(MSG_RECOVERED)
                msg.obj = listener
                msg.arg1 = aInt!!
                handler.sendMessage(msg)
            }
        }

        override fun doInBackground(vararg objects: Any): Int {
            Logger.debug(TAG, "In recovery task")
            // Slides are removed from index 0 once per existing slide, so the board is empty
            // before new slides are inserted.
            pages.clear()
            noteBoard.getSlides().let {
                for (s in it.indices) {
                    noteBoard.removeSlide(0)
                }
            }

            undoStack.clear()
            currentIndex = 0

            // Returns 2 when syncData is null, after everything has already been cleared, and 1
            // when data was present.
            var result = 2

            var serverCurPageId: String? = null
            var pagesList: List<WBPageInfo>? = null

            syncData?.let { data ->
                serverCurPageId = data.currentPageId
                pagesList = data.pagesList
                result = 1
            } ?: return 2

            Logger.debug(TAG, "recover number of pages: ${pagesList?.size}")

            pagesList?.let { serverPages ->
                for (p in serverPages.indices) {
                    // for every page
                    val serverPage = serverPages[p]
                    val localPage = Page(defaultBackground, updateListener)
                    localPage.pageId = serverPage.pageId
                    localPage.scale(serverPage.zoomScale)

                    Logger.debug(TAG, "recover number of shapes: ${serverPage.shapeListList.size}")
                    for (serverShape in serverPage.shapeListList) {
                        // Only Path shapes are rebuilt; Picture and other shape types add nothing
                        // to the page.
                        if (serverShape.type == WBShapeType.Path) {
                            val serverPath = serverShape.path
                            // Color.parseColor throws IllegalArgumentException on a colour string
                            // it can't parse, which is not caught in this task.
                            val shapeColor = Color.parseColor(serverPath.color)
                            val strokeWidth = ScreenHelper.toPx(serverPath.penSize)
                            val shapeSize = strokeWidth
                            val pencilStroke = PencilStroke(shapeColor, shapeSize)
                            pencilStroke.setUid(serverShape.shapeId)

                            // Points map to board coordinates; the first starts the stroke, the
                            // last extends it and the rest are added. A one-point path only
                            // starts; a two-point path starts and extends.
                            for (i in 0 until serverPath.pointsCount) {
                                val serverPoint = serverPath.getPoints(i)
                                if (i == 0) {
                                    pencilStroke.startStroke(
                                            ScreenHelper.toBoardX(serverPoint.x),
                                            ScreenHelper.toBoardY(serverPoint.y),
                                            serverPoint.pressure
                                    )
                                } else if (i == serverPath.pointsCount - 1) {
                                    pencilStroke.extendTo(
                                            ScreenHelper.toBoardX(serverPoint.x),
                                            ScreenHelper.toBoardY(serverPoint.y),
                                            serverPoint.pressure
                                    )
                                } else {
                                    pencilStroke.addPoint(
                                            ScreenHelper.toBoardX(serverPoint.x),
                                            ScreenHelper.toBoardY(serverPoint.y),
                                            serverPoint.pressure
                                    )
                                }
                            }

                            localPage.addItem(pencilStroke)
                            Logger.debug(TAG, "recover add ink: ${pencilStroke.getUid()}")

                            // Only highlighted shapes are set selected. Others stay unselected,
                            // as PencilStroke starts.
                            if (serverShape.highlighted) {
                                pencilStroke.isSelected = true
                            }
                        } else if (serverShape.type == WBShapeType.Picture) {
                            // 图片类型的形状不恢复
                        }
                    }

                    // Recovered pages are marked not editing and not synced before being placed.
                    localPage.setEditing(false)
                    localPage.isSynced = false
                    getThumbnail(p)
                    // The page matching the server's current id becomes current and locked; all
                    // others unload their items. If no id matches, the current index stays 0.
                    if (localPage.pageId == serverCurPageId) {
                        currentIndex = p
                        localPage.isLocked = true
                    } else {
                        localPage.unloadItems()
                    }

                    // pages and the note board slides are filled in the same order, so index p
                    // refers to the same page in both.
                    pages.add(localPage)
                    // 同步更新页数据列表
                    noteBoard.insertSlide(p, localPage.pageData)
                }
            }

            return result
        }
    }

    /**
     * Runs when the base removal finishes and then reports or switches.
     */
    private inner class DeletePageCallback(private var remotePageManager: RemotePageManager, private val delPageCmd: WBDelPageCmd, private var pageGoToIndex: Int, private val callback: ListenableTask.Callback2?) : ListenableTask.Callback2 {
        override fun onFinished(success: Boolean) {
            // Without a different page to go to, the removal itself is the result.
            if (!delPageCmd.hasGoToPageId() || delPageCmd.pageId == delPageCmd.goToPageId) {
                callback?.onFinished(success)
            } else {
                // The base switchToPage is called, not the override, so no lock is taken and no
                // seek is sent; the outer callback reports the switch result.
                super@RemotePageManager.switchToPage(pageGoToIndex, callback)
            }
        }
    }

    /**
     * Called by seekPageTo; a null page means the lock was refused, so no switch happens.
     */
    private inner class LoadPageCallback(remotePageManager: RemotePageManager, private val i: Int) : (Page?) -> Unit {
        override fun invoke(page: Page?) {
            if (page != null) {
                // Calls the base switchToPage to avoid another pass through the overriding method,
                // which would take the lock and send a seek again.
                super@RemotePageManager.switchToPage(i)
            }
        }
    }
}
