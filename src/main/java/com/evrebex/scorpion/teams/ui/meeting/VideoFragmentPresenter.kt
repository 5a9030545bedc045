/*
 * Lays out the meeting's video tiles in pages of up to four, keeps those pages in step as members
 * join and leave, and tracks which page is current and which tile is shown enlarged. attachView
 * stores the view and calls setupPages. setupPages turns every member into one item per stream,
 * splits the items into pages, and may prepend an enlarged-window page before handing the pages to
 * the view. Join, leave, venue, role and audio-focus streams are observed on the main thread
 * through handler objects built with this presenter. memberList, pageData, currentPageIndex and
 * the bigView fields are shared state that every method here reads or edits in place, and the view
 * is told the exact page and slot that changed.
 */
package com.evrebex.scorpion.teams.ui.meeting

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.videomodel.VideoItemModel
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType
import com.evrebex.scorpion.teams.ui.utils.ClickCallback
import com.evrebex.scorpion.teams.ui.video.pagelist.PageData
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemPresenter
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Collections
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Implements ClickCallback because setupPages passes this presenter to the page adapter's bind, so
 * tile clicks and double clicks arrive here.
 */
class VideoFragmentPresenter(
    private val mMediaEngine: MediaApi,
    internal val mMeetingInfo: MeetingStateStore,
    private val mToolbarConfig: MeetingToolbarState,
    private val mAudioInfo: AudioModeManager,
    internal val mAppInfo: AppInfo
) : MvpPresenter<VideoPageView>(), ClickCallback {

    companion object {
        private const val TAG = "VideoFragmentPresenter"
        /**
         * Grid pages hold this many tiles, and rebuildPageData pads the last page with NONE
         * placeholders up to it. checkDeleteMainPage, removeExtraPageItem and canListScroll
         * compare against the literal 4, which equals this value.
         */
        private const val MAX_VIDEO_ITEM_SIZE_PER_PAGE = 4
    }

    /**
     * Null outside attach/detach. Most uses go through ?., but addMainPage and
     * createVideoItemModels dereference it with !!, so they need an attached view with a context.
     */
    internal var view: VideoPageView? = null
    /**
     * Index into pageData of the page whose items carry isInCurrentPage. Only subscribePageVideo
     * assigns it.
     */
    internal var currentPageIndex = 0
    /**
     * One VideoItemModel per member stream, in member order. The leave path maps a position here
     * to a grid page as position / 4 + 1, which assumes page 0 is the enlarged page.
     */
    internal var memberList = Collections.synchronizedList(ArrayList<VideoItemModel>())
    /**
     * Pages as shown by the view. When an enlarged page exists it sits at index 0, holding an
     * ACTIVE_VIDEO item in slot 0 and a LOCAL_PREVIEW_ACTIVE thumbnail in slot 1.
     */
    internal var pageData = ArrayList<PageData>()

    /**
     * 记录打开的大图类型
     *
     * @see VideoViewType
     */
    internal var bigViewType = VideoViewType.NONE
    /**
     * Member uid and stream index of the enlarged REMOTE_VIDEO tile, which rebindPresenter uses to
     * find its grid slot again. They are "" and -1 when onItemClick clears them.
     */
    internal var bigViewUid = ""
    internal var bigViewIndex = -1

    /**
     * Builds the whole layout from a blocking member snapshot, and the order matters: items come
     * first, then pages, then the view load. Subscriptions are bound only after pageData exists,
     * because the join path reads pageData[0].
     */
    private fun setupPages() {
        memberList = initDataSet(mMeetingInfo.membersBlocking)

        rebuildPageData()

        view?.loadPages(pageData) { adapter -> adapter.bind(mMeetingInfo, mMediaEngine, this) }
        view?.updateScrollEnabled()
        // The flag is false because currentPageIndex already starts at 0, and the default check
        // would return early and leave page 0 unmarked.
        subscribePageVideo(0, false)

        mMeetingInfo.memberLeftObservable.observeOn(AndroidSchedulers.mainThread())
            .bind(MemberLeftHandler(this))

        mMeetingInfo.memberJoinedObservable.observeOn(AndroidSchedulers.mainThread())
            .bind(MemberJoinHandler(this))

    }

    /**
     * 成员不超过 4 个且没有主会场（或自己是主会场）时，删除放大窗口页
     */
    internal fun checkDeleteMainPage() {
        // Reading pageData[0].items[0] here and in the condition below requires a non-empty first
        // page.
        Logger.warn(
            TAG,
            "checkDeleteMainPage mMemberList size: " + memberList.size + " viewType: "
                    + pageData[0].items[0].viewType
                    + " mainVenueUid: " + mMeetingInfo.mainVenueUid
                    + " selfMember uid: " + mMeetingInfo.conferenceInfo.meetingUid
        )
        // Fires only when page 0 is the enlarged page, memberList has 4 or fewer items, and there
        // is no main venue or self is the venue. For example, 5 items with no venue, where one
        // member leaves, gives 4 items and page 0 is dropped.
        if (memberList.size <= 4 && pageData[0].items[0].viewType == VideoViewType.ACTIVE_VIDEO && (mMeetingInfo.mainVenueUid.isEmpty()
                    || mMeetingInfo.mainVenueUid == mMeetingInfo.conferenceInfo.meetingUid)
        ) {
            //移除放大窗口所在页，切换到第一页
            pageData.removeAt(0)
            view?.selectPage(0)

            // The enlarged active video came from the page just removed, so it is hidden, its
            // record is cleared and the new page 0 is marked current.
            if (view?.isPlaying == true && bigViewType == VideoViewType.ACTIVE_VIDEO) {
                view?.hideBigVideo()
                bigViewType = VideoViewType.NONE
                bigViewUid = ""
                subscribePageVideo(0, false)
            }
            if (view?.isPlaying == false) {
                subscribePageVideo(0, false)
            }
            removeExtraPageItem()
        }
    }

    /**
     * 只有一页且成员不足 4 个时，删除多余的一个VideoItem
     */
    private fun removeExtraPageItem() {
        // Only slot 3 is removed, whatever it holds. For example, after the enlarged page goes, a
        // remaining page padded to [a, b, c, NONE] with 3 items left shrinks to three slots.
        if (pageData.size == 1 && pageData[0].items.size == 4 && memberList.size < 4) {
            pageData[0].items.removeAt(3)
            view?.notifyItemRemoved(0, 3)
        }
    }

    /**
     * view must be set before setupPages, because building items creates renderers from
     * view!!.getContext().
     */
    override fun attachView(view: VideoPageView) {
        this.view = view
        setupPages()
        mMeetingInfo.mainVenueUidObservable.observeOn(AndroidSchedulers.mainThread())
            .bind(MeetingInfoHandler(this))

        // Self is looked up once in the blocking snapshot. If no self member exists at attach
        // time, no role changes are observed until the next attach.
        val selfMember =
            mMeetingInfo.membersBlocking.find { obj -> obj.isSelf }
        selfMember?.observeRole()?.observeOn(AndroidSchedulers.mainThread())
            ?.bind(RoleChangeHandler(this))

        // distinctUntilChanged makes the view show the focus status only when it actually changes.
        mAppInfo.audioFocusStatusStream
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread()).bind(AudioFocusHandler(this))

    }

    /**
     * While an enlarged video plays, the answer is false. With a main venue, the answer is true
     * when self is not role type 3, is not the venue, and there are at least 3 members, or when
     * self is the venue and there are more than 4 members. Without a venue the test counts
     * memberList items rather than members: streamInfo lists [0,1,2] and [0,1] give 5 items, so
     * scrolling is enabled.
     */
    fun canListScroll(): Boolean {
        val mainVenueUid: String = mMeetingInfo.mainVenueUid
        val mainVenueEnabled = mainVenueUid.isNotEmpty()
        val selfMember = mMeetingInfo.membersBlocking.find { obj -> obj.isSelf }
        Logger.warn(
            TAG,
            "canListScroll mainVenueUid: " + mainVenueUid
                    + " mainVenueEnabled: " + mainVenueEnabled
                    + " selfMember roleType: " + selfMember?.getRole()?.type
        )
        if (view?.isPlaying == true) {
            return false
        } else if (mainVenueEnabled) {
            // A missing self member counts as not role type 3, and its null uid never equals a
            // non-empty venue uid, so this branch can still return true.
            if ((selfMember == null || selfMember.getRole().type != 3)  && selfMember?.uid != mainVenueUid && mMeetingInfo.membersBlocking.size >= 3) {
                return true
            } else if (selfMember?.uid == mainVenueUid) {
                if (mMeetingInfo.membersBlocking.size > 4) {
                    return true
                }
            }
        } else {
            if (memberList.size > 4) {
                return true
            }
        }
        return false
    }

    override fun detachView(view: VideoPageView) {
        // Only the current page is unmarked and the member list cleared, while pageData is kept.
        // The subscriptions go too: the next attach binds them again, and none runs without a view.
        disposeBinder()
        unsubscribePageVideo(currentPageIndex)
        memberList.clear()
        this.view = null
    }

    fun resetAudioFocus() {
        // With NONE stored, the next onAudioFocusChanged no longer takes the OTHER_APP early exit
        // and goes on to ask the media engine.
        mAppInfo.audioFocusStatus = AudioFocusType.NONE
    }

    fun onAudioFocusChanged() {
        // When another app holds audio focus, the failure toast shows without asking the media
        // engine to regain it.
        if (mAppInfo.audioFocusStatus == AudioFocusType.OTHER_APP) {
            showRegainAudioFocusFailToast()
            return
        }
        // The regain result is delivered to a FocusRegainHandler built with this presenter. The
        // toast method below is internal, so code outside this class can reach it.
        mMediaEngine.regainAudioFocus(FocusRegainHandler(this))

    }

    /**
     * Does nothing while detached. getContext()!! throws if the attached view has no context.
     */
    internal fun showRegainAudioFocusFailToast() {
        view?.let {
            ToastManager.show(
                it.getContext()!!, it.getContext()!!.getString(R.string.tip_regain_audio_focus_fail),
                ToastManager.ToastPosition.CENTER
            )
        }
    }

    /**
     * An empty memberList returns early and leaves the old pageData untouched. Two items become
     * one page in reverse order. Otherwise pages = ceil(n / 4): 7 items give ceil(1.75) = 2 pages,
     * [0..3] and [4..6]. Above 4 items the last page is padded to [4, 5, 6, NONE] and the enlarged
     * page is prepended, giving 3 pages. Counts of 1, 3 or 4 give one unpadded page with no
     * enlarged page.
     */
    private fun rebuildPageData() {
        if (memberList.isEmpty()) {
            Logger.debug(TAG, "member list is empty")
            return
        }
        pageData.clear()
        Logger.warn(TAG, "member list size: " + memberList.size)
        // 只有两项时，倒序放在同一页
        if (memberList.size == 2) {
            val pageData1 = PageData()
            pageData1.items.add(memberList[1])
            pageData1.items.add(memberList[0])
            pageData.add(pageData1)
            return
        }

        // ceil already yields a whole number, so roundToInt only converts the type.
        val pages = ceil((memberList.size).toDouble() / MAX_VIDEO_ITEM_SIZE_PER_PAGE).roundToInt()

        var metIndex = 0
        for (pageIndex in 0 until pages) {
            val pageData1 = PageData()
            val length = metIndex + MAX_VIDEO_ITEM_SIZE_PER_PAGE
            val nextMetIndex = length.coerceAtMost(memberList.size)
            for (j in metIndex until nextMetIndex) {
                pageData1.items.add(memberList[j])
            }
            pageData.add(pageData1)
            if (nextMetIndex >= memberList.size) break
            metIndex = length
        }
        // 如果不满一屏，补视图点位
        if (memberList.size > MAX_VIDEO_ITEM_SIZE_PER_PAGE) {
            val lastPage = pageData[pageData.size - 1]
            // fillSize is 0 when the count is a multiple of 4. For example, 7 items leave 3 on the
            // last page, so 1 placeholder is added.
            val fillSize = MAX_VIDEO_ITEM_SIZE_PER_PAGE - lastPage.items.size
            for (i in 0 until fillSize) {
                lastPage.items.add(VideoItemModel(null, VideoViewType.NONE))
            }
        }
        // 看看要不要补主视图
        if (memberList.size > MAX_VIDEO_ITEM_SIZE_PER_PAGE) {
            // addMainPage also calls view?.addPage. During setupPages this happens before
            // loadPages hands over the full list.
            addMainPage()
        }
    }

    /**
     * Always returns to page 0 and re-marks it, whatever currentPageIndex was, because
     * checkSameIndex is false.
     */
    internal fun refreshPages() {
        synchronized(this) {
            view?.scrollToFirstPage()
            subscribePageVideo(0, false)
        }
    }


    /**
     * Every call prepends a new page. The callers check whether page 0 is already the enlarged
     * page. This needs an attached view with a context, renderers that are not null, and a
     * non-empty memberList, because the thumbnail copies memberList[0].
     */
    internal fun addMainPage() {
        Logger.verbose(TAG, "addMainPage ")

        synchronized(this) {
            // 准备放大窗口的数据
            val activeVideoSurface = mMediaEngine.createVideoRenderer(
                view!!.getContext()!!.applicationContext,
                false
            )!!
            // setZOrderMediaOverlay(true) on the thumbnail below puts its surface above the main
            // surface, which stays false.
            activeVideoSurface.setZOrderMediaOverlay(false)
            val activeVideoItem = VideoItemModel(activeVideoSurface, VideoViewType.ACTIVE_VIDEO)

            // 准备放大窗口缩略图的数据
            val activeVideoThumbSurface = mMediaEngine.createVideoRenderer(
                view!!.getContext()!!.applicationContext,
                true
            )!!
            activeVideoThumbSurface.setZOrderMediaOverlay(true)
            val activeVideoThumbItem =
                memberList[0].copyWithSurface(activeVideoThumbSurface)
            activeVideoThumbItem.viewType = VideoViewType.LOCAL_PREVIEW_ACTIVE

            // 创建页面数据，并添加到最前
            val pageData1 = PageData()
            pageData1.items.add(activeVideoItem)
            pageData1.items.add(activeVideoThumbItem)

            pageData.add(0, pageData1)
            view?.addPage(0, pageData1)
        }
    }

    /**
     * Items follow member order, and each member adds one or more items. Every item creates a
     * renderer, so this needs an attached view.
     */
    private fun initDataSet(list: ArrayList<MeetingMember>): ArrayList<VideoItemModel> {
        Logger.warn(TAG, "initDataSet member size: " + list.size)
        val result = ArrayList<VideoItemModel>()

        for (member in list) {
            result.addAll(createVideoItemModels(member))
        }
        Logger.verbose(TAG, "initDataSet result size: " + result.size)
        return result
    }

    /**
     * The size checks read memberList.size as the count that already includes the joining item.
     * With 2, page 0 held one item, and the newcomer goes in front, matching the reversed order
     * that rebuild uses for two.
     */
    internal fun computePageDataAtMemberJoin(itemData: VideoItemModel) {
        Logger.warn(
            TAG, "computePageDataAtMemberJoin "
                    + "itemData uid: " + itemData.member?.uid
                    + " name: " + itemData.member?.getNicknameValue()
                    + " streamIndex: " + itemData.pageIndex
                    + " mMemberList size: " + memberList.size)

        // This local shadows the pageData field and names only page 0. The code below uses
        // this.pageData for the whole list.
        val pageData = pageData.get(0)

        if (memberList.size == 2) {
            pageData.items.add(0, itemData)
            itemData.isInCurrentPage = true
            view?.notifyItemInserted(0, 0)
        } else if (memberList.size <= MAX_VIDEO_ITEM_SIZE_PER_PAGE && pageData.items[0].viewType != VideoViewType.ACTIVE_VIDEO) {
            // 第二项是本地预览时，用全部成员重建唯一的一页
            if (pageData.items[1].viewType == VideoViewType.LOCAL_PREVIEW) {
                // The old page is unmarked before setPageList, and the rebuilt page is marked with
                // the flag false, since currentPageIndex is already 0.
                this.pageData.clear()
                val newPage = PageData()
                for (item in memberList) {
                    newPage.items.add(item)
                }
                this.pageData.add(newPage)
                unsubscribePageVideo(0)
                view?.setPageList(this.pageData)
                subscribePageVideo(0, false)
            } else {
                // Otherwise the newcomer is appended to the end of page 0 and marked current, as
                // page 0 is the shown page.
                itemData.isInCurrentPage = true
                pageData.items.add(itemData)
                view?.notifyItemInserted(0, pageData.items.size - 1)
            }

            // A main venue held by someone other than self needs the enlarged page, so it is
            // prepended and the view goes back to the first page.
            val mainVenueUid = mMeetingInfo.mainVenueUid
            if (mainVenueUid.isNotEmpty() && mainVenueUid != mMeetingInfo.conferenceInfo.meetingUid) {
                addMainPage()
                refreshPages()
            }
        } else {
            // The remainder picks the newcomer's grid slot. Size 8 gives slot 3, size 6 gives slot
            // 1, and size 7 gives slot 2. Each is appended if the last page is still short, or
            // replaces the slot otherwise. Size 9 starts a new page [new, NONE, NONE, NONE].
            // Counts of 4 or fewer reach here only when page 0 is the enlarged page.
            when (memberList.size % MAX_VIDEO_ITEM_SIZE_PER_PAGE) {
                0 -> {
                    val lastPage = this.pageData.get(this.pageData.size - 1)
                    if (lastPage.items.size < MAX_VIDEO_ITEM_SIZE_PER_PAGE) {
                        lastPage.items.add(itemData)
                        // 添加到最后一页
                        itemData.isInCurrentPage = this.pageData.size - 1 == currentPageIndex
                        this.view?.notifyItemInserted(this.pageData.size - 1, MAX_VIDEO_ITEM_SIZE_PER_PAGE - 1)
                    } else {
                        lastPage.items.set(MAX_VIDEO_ITEM_SIZE_PER_PAGE - 1, itemData)
                        // 替换最后一页的空位
                        itemData.isInCurrentPage = this.pageData.size - 1 == currentPageIndex
                        this.view?.notifyItemChanged(this.pageData.size - 1, MAX_VIDEO_ITEM_SIZE_PER_PAGE - 1)
                    }
                }

                // The new page is not the current one, so its item stays unmarked. addPage gets no
                // index, which leaves placement to the view's default.
                1 -> {
                    //新建一页，放入新成员并补空位
                    val newPage = PageData()
                    itemData.isInCurrentPage = false
                    newPage.items.add(itemData)
                    for (i in 0 until MAX_VIDEO_ITEM_SIZE_PER_PAGE - 1) {
                        newPage.items.add(VideoItemModel(null, VideoViewType.NONE))
                    }
                    this.pageData.add(newPage)
                    // 联系人进到下一页
                    this.view?.addPage(pageData = newPage)
                }

                2 -> {
                    val lastPage = this.pageData.get(this.pageData.size - 1)
                    if(lastPage.items.size < MAX_VIDEO_ITEM_SIZE_PER_PAGE-2){
                        lastPage.items.add(itemData)
                        // 添加到最后一页
                        itemData.isInCurrentPage = this.pageData.size - 1 == currentPageIndex
                        this.view?.notifyItemInserted(this.pageData.size - 1, MAX_VIDEO_ITEM_SIZE_PER_PAGE - 3)
                    }else{
                        lastPage.items.set(MAX_VIDEO_ITEM_SIZE_PER_PAGE - 3, itemData)
                        // 替换最后一页的空位
                        itemData.isInCurrentPage = this.pageData.size - 1 == currentPageIndex
                        this.view?.notifyItemChanged(this.pageData.size - 1, MAX_VIDEO_ITEM_SIZE_PER_PAGE - 3)
                    }
                }

                3 -> {
                    val lastPage = this.pageData.get(this.pageData.size - 1)
                    if(lastPage.items.size < MAX_VIDEO_ITEM_SIZE_PER_PAGE-1){
                        lastPage.items.add(itemData)
                        // 添加到最后一页
                        itemData.isInCurrentPage = this.pageData.size - 1 == currentPageIndex
                        this.view?.notifyItemInserted(this.pageData.size - 1, MAX_VIDEO_ITEM_SIZE_PER_PAGE - 2)
                    }else{
                        lastPage.items.set(MAX_VIDEO_ITEM_SIZE_PER_PAGE - 2, itemData)
                        // 替换最后一页的空位
                        itemData.isInCurrentPage = this.pageData.size - 1 == currentPageIndex
                        this.view?.notifyItemChanged(this.pageData.size - 1, MAX_VIDEO_ITEM_SIZE_PER_PAGE - 2)
                    }
                }

                else -> {}
            }
            // 首页不是放大窗口时，重新添加放大窗口页
            if (this.pageData[0].items[0].viewType != VideoViewType.ACTIVE_VIDEO) {
                // Prepending shifts every page index by one, so the old current page is unmarked
                // first, and refreshPages then marks page 0.
                unsubscribePageVideo(currentPageIndex)
                addMainPage()
                refreshPages()
            }
        }
    }

    /**
     * index is the leaving item's position in memberList, and the size checks read the count after
     * removal. Example with 9 items laid out as [main], [0-3], [4-7], [8, N, N, N], where index 2
     * leaves. Page 1 becomes [0, 1, 3, 4], page 2 becomes [5, 6, 7, 8], and page 3, now all NONE,
     * is removed.
     */
    internal fun computePageDataAtMemberLeave(item: VideoItemModel, index: Int) {
        Logger.warn(
            TAG, "computePageDataAtMemberLeave " +
                    "indexInMemberList: " + index
                    + " mMemberList size: " + memberList.size
                    + " mPageData size: " + pageData.size
        )
        //只有一页时，直接移除对应的item
        if (pageData.size == 1) {
            // With one item left, slot 0 is removed whatever index was. With two left, the page is
            // rebuilt in rebuild's reversed order.
            if (memberList.size == 1) {
                pageData.get(0).items.removeAt(0)
                view?.notifyItemRemoved(0, 0)
            } else if (memberList.size == 2) {
                pageData.clear()
                val newPage = PageData()
                newPage.items.add(memberList[1])
                newPage.items.add(memberList[0])
                this.pageData.add(newPage)
                unsubscribePageVideo(0)
                view?.setPageList(this.pageData)
                subscribePageVideo(0, false)
            } else {
                pageData.get(0).items.removeAt(index)
                view?.notifyItemRemoved(0, index)
            }
        } else {
            if (memberList.size == 2) {
                // 只剩两项时，重建为一页
                pageData.clear()
                val newPage = PageData()
                newPage.items.add(memberList[1])
                newPage.items.add(memberList[0])
                this.pageData.add(newPage)
                unsubscribePageVideo(0)
                view?.setPageList(this.pageData)
                subscribePageVideo(0, false)
                return
            }
            //后续的页都往前移，同时最后补一个None
            var pageIndex = index / MAX_VIDEO_ITEM_SIZE_PER_PAGE + 1
            val indexInPage = index % MAX_VIDEO_ITEM_SIZE_PER_PAGE
            pageData.get(pageIndex).items.removeAt(indexInPage)
            view?.notifyItemRemoved(pageIndex, indexInPage)

            if (isPageEmpty(pageData[pageIndex])) {
                pageData.removeAt(pageIndex)
                view?.selectPage(pageIndex)
                return
            }

            if (pageIndex == pageData.size - 1) {
                // A venue-driven layout with a single grid page after the enlarged page gets no
                // placeholder padding.
                if (pageIndex == 1 && mMeetingInfo.mainVenueUid.isNotEmpty()
                    && pageData[0].items[0].viewType == VideoViewType.ACTIVE_VIDEO) {
                    return
                }
                pageData[pageIndex].items.add(
                    VideoItemModel(null, VideoViewType.NONE)
                )
                view?.notifyItemInserted(pageIndex, MAX_VIDEO_ITEM_SIZE_PER_PAGE - 1)
            } else {
                pageIndex++
                while (pageIndex < pageData.size) {
                    val itemData =
                        pageData.get(pageIndex).items.get(0)
                    // A moved item is marked current only if the page it moved into is the current
                    // one.
                    itemData.isInCurrentPage = pageIndex - 1 == currentPageIndex
                    pageData.get(pageIndex - 1).items.add(itemData)
                    pageData.get(pageIndex).items.removeAt(0)

                    if (isPageEmpty(pageData[pageIndex])) {
                        pageData.removeAt(pageIndex)
                        view?.selectPage(pageIndex)
                        return
                    }

                    view?.notifyItemRemoved(pageIndex, 0)

                    if (pageIndex == pageData.size - 1) {
                        pageData[pageIndex].items.add(
                            VideoItemModel(null, VideoViewType.NONE)
                        )
                        view?.notifyItemInserted(pageIndex, MAX_VIDEO_ITEM_SIZE_PER_PAGE - 1)
                        break
                    } else {
                        pageIndex++
                    }
                }
            }
        }
    }

    /**
     * Returns true when every item is a NONE placeholder, and also for a page with no items.
     */
    private fun isPageEmpty(pageData: PageData): Boolean {
        Logger.verbose(TAG, "isPageEmpty ")
        var hasNoNil = true
        for (item in pageData.items) {
            if (item.viewType != VideoViewType.NONE) {
                hasNoNil = false
                break
            }
        }
        return hasNoNil
    }

    fun hideToolbar() {
        mToolbarConfig.setBottomToolbarShow(true)
    }

    override fun onDoubleClick() {
        // A double click flips whatever toolbar visibility mMeetingInfo's sibling mToolbarConfig
        // reports at that moment.
        mToolbarConfig.setToolbarShown(!mToolbarConfig.isToolbarShown())
    }

    /**
     * Clicks are ignored when there are fewer than 2 members. Any match below returns from
     * onItemClick itself, because run is inline, so updateScrollEnabled runs only on the other
     * paths.
     */
    override fun onItemClick(viewType: VideoViewType, uid: String, index: Int) {
        synchronized(this) {
            if (mMeetingInfo.membersBlocking.size < 2) {
                return
            }
            view?.run {
                // A click while an enlarged view plays puts the video back in its grid slot and
                // clears the recorded enlarged view. Any other click records the view and shows it
                // enlarged.
                if (isPlaying) {
                    //从大图切换成小窗口播放链接
                    val videoPresenter = hideBigVideo()!!
                    rebindPresenter(videoPresenter)
                    subscribePageVideo(currentPageIndex, false)
                    bigViewType = VideoViewType.NONE
                    bigViewUid = ""
                    bigViewIndex = -1
                    ToastManager.show(getContext()!!, getContext()!!.getString(R.string.toast_view_hide_big), ToastManager.ToastPosition.CENTER)
                } else {
                    // The enlarged view is recorded even if no tile matches afterwards.
                    bigViewType = viewType
                    bigViewUid = uid
                    bigViewIndex = index
                    // The enlarged-page slot 1 is shown for LOCAL_PREVIEW_ACTIVE and slot 0 for
                    // ACTIVE_VIDEO. LOCAL_PREVIEW looks for self on the current page, and
                    // REMOTE_VIDEO needs both the uid and the stream index to match.
                    when (viewType) {
                        VideoViewType.LOCAL_PREVIEW_ACTIVE -> {
                            showBigVideo(0, 1)
                        }

                        VideoViewType.ACTIVE_VIDEO -> {
                            showBigVideo(0, 0)
                        }

                        VideoViewType.LOCAL_PREVIEW -> {
                            for (itemIndex in 0 until pageData[currentPageIndex].items.size) {
                                if (pageData[currentPageIndex].items[itemIndex].member?.isSelf == true) {
                                    showBigVideo(currentPageIndex, itemIndex)
                                    return
                                }
                            }
                        }

                        VideoViewType.REMOTE_VIDEO -> {
                            if (uid.isEmpty()) {
                                return
                            }
                            for (itemIndex in 0 until pageData[currentPageIndex].items.size) {
                                val item = pageData[currentPageIndex].items[itemIndex]
                                if ((item.member?.uid == uid) && (item.pageIndex == index)) {
                                    showBigVideo(currentPageIndex, itemIndex)
                                    return
                                }
                            }
                        }

                        else -> {}
                    }
                }
                updateScrollEnabled()
            }
        }
    }

    /**
     * Hands the presenter back to the grid slot recorded in the bigView fields. The two active
     * types are handled only while page 0 is still the enlarged page, and the search stops at the
     * first match.
     */
    private fun rebindPresenter(presenter: VideoItemPresenter) {
        Logger.verbose(TAG, "rebindPresenter mBigViewType: $bigViewType")
        when (bigViewType) {
            VideoViewType.ACTIVE_VIDEO -> if (pageData[0].items[0].viewType == VideoViewType.ACTIVE_VIDEO) {
                view?.updateVideoItem(presenter, 0, 0)
            }

            VideoViewType.LOCAL_PREVIEW_ACTIVE -> if (pageData[0].items[0].viewType == VideoViewType.ACTIVE_VIDEO) {
                view?.updateVideoItem(presenter, 0, 1)
            }


            VideoViewType.LOCAL_PREVIEW -> {
                for (pageIndex in pageData.indices) {
                    for (itemIndex in pageData[pageIndex].items.indices) {
                        if (pageData[pageIndex].items[itemIndex].viewType == VideoViewType.LOCAL_PREVIEW
                            && pageData[pageIndex].items[itemIndex].member?.isSelf == true) {
                            view?.updateVideoItem(presenter, pageIndex, itemIndex)
                            return
                        }
                    }
                }
            }

            VideoViewType.REMOTE_VIDEO -> {
                for (pageIndex in pageData.indices) {
                    for (itemIndex in pageData[pageIndex].items.indices) {
                        val item = pageData[pageIndex].items[itemIndex]
                        if (bigViewUid.isNotEmpty() && item.viewType == VideoViewType.REMOTE_VIDEO) {
                            if ((item.member?.uid == bigViewUid) && (item.pageIndex == bigViewIndex)) {
                                view?.updateVideoItem(presenter, pageIndex, itemIndex)
                                return
                            }
                        }
                    }
                }
            }

            else -> {}
        }
    }

    internal fun onRemoteMemberLeave(item: VideoItemModel) {
        // Only the uid is compared, so the enlarged view is restored when the member leaves,
        // whichever of its streams was enlarged.
        if (view?.isPlaying == true && bigViewType == VideoViewType.REMOTE_VIDEO) {
            //如果大图正好是对应的成员，则应该进行大图还原
            if (item.member?.uid == bigViewUid) {
                view?.hideBigVideo()
                subscribePageVideo(currentPageIndex, false)
                bigViewType = VideoViewType.NONE
                bigViewUid = ""
            }
        }
    }

    /**
     * Here "subscribing" only sets isInCurrentPage flags. With the check on, a repeat call for the
     * current page does nothing. Otherwise the old page is unmarked and the index is stored. The
     * new page is marked only when a view is attached and not playing, so while playing or
     * detached the index moves but nothing is marked. An out-of-range index is stored but marks
     * nothing.
     */
    fun subscribePageVideo(currentItem: Int, checkSameIndex: Boolean = true) {
        Logger.warn(
            TAG, "subscribePageVideo "
                    + "currentItem: " + currentItem
                    + " checkSameIndex: " + checkSameIndex
        )
        synchronized(this) {
            if ((currentPageIndex == currentItem) && checkSameIndex) {
                return
            }

            unsubscribePageVideo(currentPageIndex)

            currentPageIndex = currentItem
            if (view?.isPlaying == false) {
                if (currentPageIndex >= 0 && currentPageIndex < pageData.size) {
                    val page = pageData[currentPageIndex]
                    for (item in page.items) {
                        item.isInCurrentPage = true
                    }
                }
            }
        }
    }


    internal fun unsubscribePageVideo(position: Int) {
        Logger.warn(
            TAG, "unsubscribePageVideo "
                    + "position: " + position + " mPageData size: " + pageData.size
        )
        synchronized(this) {
            // Out-of-range positions, including -1 and any position into an empty pageData, are
            // ignored.
            if (position < 0 || position >= pageData.size) {
                return
            }
            val pageData = pageData[position]
            for (item in pageData.items) {
                item.isInCurrentPage = false
            }
        }
    }

    //以下是关于多流的部分

    internal fun createVideoItemModels(member: MeetingMember): ArrayList<VideoItemModel> {
        Logger.verbose(
            TAG, "createVideoItemModels member stream size : "
                    + member.streamInfo.size
        )
        // Each item gets its own renderer, and its pageIndex holds the stream index, not a page
        // position.
        val videoItemModels = ArrayList<VideoItemModel>()
        // 没有主流时也补一个主流的视频项
        if (!member.streamInfo.contains(0)) {
            val videoItem = VideoItemModel(
                mMediaEngine.createVideoRenderer(
                    view!!.getContext()!!.applicationContext,
                    false
                )!!, member
            )
            videoItem.pageIndex = 0
            videoItemModels.add(videoItem)
        }
        // Repeated entries in streamInfo each produce their own item.
        for (streamIndex in member.streamInfo) {
            val videoItem = VideoItemModel(
                mMediaEngine.createVideoRenderer(
                    view!!.getContext()!!.applicationContext,
                    false
                )!!, member
            )
            videoItem.pageIndex = streamIndex
            videoItemModels.add(videoItem)
        }
        Logger.verbose(
            TAG, "createVideoItemModels videoItemModel size: " + videoItemModels.size
        )
        return videoItemModels
    }

    fun isAudioEnabled(): Boolean {
        return mAudioInfo.getSpeakerOn()
    }

    fun setAudioEnabled(enable: Boolean) {
        mAudioInfo.setSpeakerOn(enable)
    }
}
