/*
 * Shows one page of video tiles in a RecyclerView, where each tile is a VideoItemView driven by a
 * VideoItemPresenter built from the meeting store, media engine and click callback passed to
 * setup. setup must run before the first bind, because binding dereferences those fields with !!.
 * selectItem takes a presenter out of a visible tile and marks that tile as an empty slot, and
 * attachPresenter later puts a presenter into that slot. onDestroyView unsubscribes video for
 * tiles not shown in the big view and releases each tile's presenter.
 */
package com.evrebex.scorpion.teams.ui.video.pagelist

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.ui.utils.ClickCallback
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemPresenter
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemView
import com.evrebex.scorpion.teams.ui.videomodel.VideoItemModel
import com.synevel.logger.Logger
import kotlin.properties.Delegates

class VideoSinglePageFragment : Fragment() {
    private val tag = "VideoSinglePageFragment"
    /**
     * Delegates.notNull throws if this is read before onViewCreated assigns it.
     */
    private var mLinearLayoutManager: CustomLinearLayoutManager by Delegates.notNull()

    private var adapter: VideoPageAdapter? = null
    private var recyclerView: RecyclerView? = null

    private var meetingInfo: MeetingStateStore? = null
    private var mediaEngine: MediaApi? = null
    private var viewConfig: ClickCallback? = null
    /**
     * setup stores the caller's list reference, so the adapter reads that same list; changes to it
     * reach the view only through the notify methods below.
     */
    private var items: List<VideoItemModel> = arrayListOf()

    companion object {
        @JvmStatic
        fun newInstance(
            data: ArrayList<VideoItemModel>,
            meetingInfo: MeetingStateStore,
            mediaEngine: MediaApi,
            viewConfig: ClickCallback?
        ): VideoSinglePageFragment {
            val fragment = VideoSinglePageFragment()
            fragment.setup(data, meetingInfo, mediaEngine, viewConfig)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_single_video_page, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onDestroyView() {
        val childCount = recyclerView?.childCount ?: 0
        for (childIndex in 0 until childCount) {
            val videoItemView = (recyclerView?.getChildAt(childIndex) as? VideoItemView)
            val id = videoItemView?.presenter?.getItemData()
            // items shown in the big view keep their video subscription
            if (videoItemView == null || id == null || !id.isBigView) {
                Logger.verbose(tag, "unsubscribeVideo in onDestroyView: ${videoItemView?.presenter?.getItemData()?.member?.getNicknameValue()}/${videoItemView?.presenter?.getItemData()?.member?.uid}")
                videoItemView?.presenter?.unsubscribeVideo()
            }
            // Runs for every child, so tiles whose subscription was kept still drop their
            // presenter.
            videoItemView?.releasePresenter()
        }
        recyclerView?.setOnTouchListener(null)
        super.onDestroyView()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.verbose(tag, "on view created .")
        adapter = VideoPageAdapter()
        mLinearLayoutManager = CustomLinearLayoutManager(requireContext())
        recyclerView = view.findViewById(R.id.videoLayout)
        recyclerView?.setHasFixedSize(true)
        // With no offscreen cache, a tile that scrolls out goes straight to the recycled pool and
        // gets a new presenter when it is bound again.
        recyclerView?.setItemViewCacheSize(0)
        recyclerView?.layoutManager = mLinearLayoutManager
        recyclerView?.adapter = adapter
    }

    fun setup(
        data: List<VideoItemModel>,
        info: MeetingStateStore,
        engine: MediaApi,
        viewConfig: ClickCallback?
    ) {
        Logger.warn(tag, "setup with parameters .")
        this.items = data
        this.meetingInfo = info
        this.mediaEngine = engine
        this.viewConfig = viewConfig
    }

    inner class VideoPageAdapter : RecyclerView.Adapter<VideoPageAdapter.VideoItemViewHolder>() {

        inner class VideoItemViewHolder(itemView: VideoItemView) : RecyclerView.ViewHolder(itemView)

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoItemViewHolder {
            // The view starts with no presenter; onBindViewHolder attaches one.
            return VideoItemViewHolder(VideoItemView(parent.context))
        }

        override fun onBindViewHolder(holder: VideoItemViewHolder, position: Int) {
            val item = items[position]
            // A new presenter is made on every bind; a null viewConfig from newInstance, or a
            // missing setup call, throws here.
            val presenter = VideoItemPresenter(
                this@VideoSinglePageFragment.meetingInfo!!,
                item,
                this@VideoSinglePageFragment.viewConfig!!,
                this@VideoSinglePageFragment.mediaEngine!!
            )
            (holder.itemView as VideoItemView).bindPresenter(presenter)
        }
    }

    /**
     * Clears isBigView on the model at position, if that index is valid, then binds the presenter
     * to the first visible tile still marked operate-shown and clears that mark; if no tile is
     * marked, the presenter is not bound anywhere.
     */
    fun attachPresenter(presenter: VideoItemPresenter, position: Int) {
        if (position in items.indices) {
            items[position].isBigView = false
        }
        val childCount = recyclerView?.childCount ?: 0
        for (childIndex in 0 until childCount) {
            val view = recyclerView?.getChildAt(childIndex) as? VideoItemView
            if (view?.isOperateShownState() == true) {
                view.setOperateShownState(false)
                view.bindPresenter(presenter)
                break
            }
        }
    }

    fun selectItem(position: Int): VideoItemPresenter? {
        val childCount = recyclerView?.childCount ?: 0
        // position counts laid-out child views, not adapter positions; with 3 children laid out, a
        // position of 4 yields null and the method returns null.
        val view = if (position in 0..<childCount) {
            recyclerView?.getChildAt(position) as? VideoItemView
        } else {
            null
        }
        view?.presenter?.getItemData()?.apply {
            isBigView = true
            isPinned = true
        }
        val res = view?.presenter
        view?.releasePresenter()
        // The mark lets attachPresenter find this emptied tile later.
        view?.setOperateShownState(true)
        // This runs even when no view was found, and marks every model not in the big view as off
        // the current page, including models on this page.
        items.filter { !it.isBigView }.forEach {
            it.isInCurrentPage = false
        }
        return res
    }

    /**
     * These forward to the adapter and do nothing before onViewCreated creates it.
     */
    fun notifyItemInserted(position: Int) {
        adapter?.notifyItemInserted(position)
    }

    fun notifyItemChanged(position: Int) {
        adapter?.notifyItemChanged(position)
    }

    fun notifyItemRemoved(position: Int) {
        adapter?.notifyItemRemoved(position)
    }
}
