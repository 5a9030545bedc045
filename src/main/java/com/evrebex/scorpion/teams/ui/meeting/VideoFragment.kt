/*
 * Hosts a meeting's video as a swipeable list of pages plus one enlarged video view, and acts as
 * the view side for VideoFragmentPresenter. Its VideoPageView overrides do several jobs: they load
 * and update pages, pass item inserts, removals and changes to page fragments, and swap an item
 * into and out of the big view. They also show audio-focus and main-venue status. Page selections
 * are debounced on a background handler thread before PageSelectTask asks the presenter to
 * subscribe the current page's video. Every call that reaches into a page fragment first checks
 * that the page index is within the adapter's count.
 */
package com.evrebex.scorpion.teams.ui.meeting

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.video.pagelist.CustomViewPager
import com.evrebex.scorpion.teams.ui.video.pagelist.MeetingPagerAdapter
import com.evrebex.scorpion.teams.ui.video.pagelist.PageData
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemPresenter
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemView
import com.synevel.logger.Logger
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.autosize.utils.AutoSizeUtils
import me.jessyan.autosize.utils.ScreenUtils

class VideoFragment : BaseFragment<VideoPageView>(),
    VideoPageView,
    ViewPager.OnPageChangeListener {

    /**
     * Accessors that let the task and listener classes in this package reach the fragment's
     * private presenter, pager and adapter.
     */
    companion object {
        internal fun getPresenter(instance: VideoFragment): VideoFragmentPresenter? {
            return instance.presenter
        }

        internal fun getViewPager(instance: VideoFragment): CustomViewPager? {
            return instance.viewPager
        }

        internal fun getPageAdapter(instance: VideoFragment): MeetingPagerAdapter? {
            return instance.pageAdapter
        }
    }

    /**
     * A single shared instance, so onPageSelected can cancel the pending run with removeCallbacks
     * before posting again.
     */
    private val pageSelectRunnable = PageSelectTask(this)
    /**
     * Set in onAttach by a safe cast; it stays null if the base presenter has another type, and
     * the uses in this class are null-safe calls.
     */
    private var presenter: VideoFragmentPresenter?=null
    private var viewPager: CustomViewPager? = null
    private var pageAdapter: MeetingPagerAdapter? = null
    private var dotsIndicator: WormDotsIndicator? = null

    private var handlerThread: HandlerThread? = null

    override fun getMvpView(): VideoPageView = this
    /**
     * Runs on handlerThread's looper, so page-select runs happen off the main thread.
     */
    private var handler: Handler? = null

    /**
     * True only while the big video view exists and is visible; a destroyed view gives false.
     */
    override val isPlaying: Boolean get() = view?.findViewById<VideoItemView>(R.id.bigVideoView)?.visibility == View.VISIBLE

    override fun notifyItemRemoved(page: Int, index: Int) {
        pageAdapter?.run {
            // Out-of-range pages are ignored; with a count of 3, only pages 0 to 2 reach a page
            // fragment.
            if (page in 0 until count) {
                getPageFragment(page)?.notifyItemRemoved(index)
            }
        }
    }

    override fun setPageList(pageData: ArrayList<PageData>) {
        pageAdapter?.setData(pageData)
    }

    /**
     * Returns the host activity; calling it while the fragment is detached throws, so
     * updateMainVenueMargin, the toasts and ShowBigVideoTask need an attached fragment.
     */
    override fun getContext(): Context {
        return activity ?: throw NullPointerException("null cannot be cast to non-null type android.content.Context")
    }

    /**
     * The callback runs first so it can bind the adapter before the data is set. The pager then
     * resets to page 0 and the adapter is told to redraw. The adapter must already have been
     * created in onCreateView, as the !! throws otherwise.
     */
    override fun loadPages(pageData: ArrayList<PageData>, callback: (MeetingPagerAdapter) -> Unit) {
        callback(pageAdapter!!)

        pageAdapter!!.setData(pageData)
        viewPager?.currentItem = 0
        pageAdapter?.notifyDataSetChanged()

    }

    override fun selectPage(page: Int) {
        pageAdapter?.onPageChanged(page)
    }

    override fun scrollToFirstPage() {
        viewPager?.setCurrentItem(0, false)
    }

    override fun onAttach(context: Context) {
        Logger.warn("VideoFragment", "will inject fragment")
        super.onAttach(context)
        // A safe cast, so a presenter of another type leaves this null instead of throwing.
        presenter = getPresenter() as? VideoFragmentPresenter
    }

    /**
     * Recomputes the main-venue top margin for the new orientation using the existing view, then
     * hides the toolbar.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateMainVenueMargin(newConfig.orientation, null)
        presenter?.hideToolbar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the instance across activity recreation, so the handler thread made here is kept
        // while onCreateView rebuilds the views.
        retainInstance = true

        handlerThread = HandlerThread("videoThread")
        handlerThread!!.start()
        handler = Handler(handlerThread!!.looper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val root = inflater.inflate(R.layout.fragment_video, container, false)
        val phoneCloseView = root.findViewById<ImageView>(R.id.phoneCloseView)
        val regainAudioButton = root.findViewById<Button>(R.id.regainAudioButton)
        val bigVideoView = root.findViewById<VideoItemView>(R.id.bigVideoView)
        // Passes root because the fragment's view is not set yet during onCreateView, so
        // requireView inside the method would fail here.
        updateMainVenueMargin(resources.configuration.orientation, root)
        bigVideoView.isBigView = true

        viewPager = root.findViewById(R.id.videoList)
        viewPager?.addOnPageChangeListener(this)
        viewPager?.offscreenPageLimit = 0

        val pageDatas: ArrayList<PageData> = ArrayList()
        // Starts empty; pages arrive later through loadPages, setPageList or addPage.
        pageAdapter = MeetingPagerAdapter(childFragmentManager, pageDatas)
        viewPager?.adapter = pageAdapter
        dotsIndicator = root.findViewById(R.id.pageIndicator)
        // Depends on the adapter having been set on the pager just above.
        dotsIndicator?.setViewPager(viewPager!!)

        phoneCloseView.setOnClickListener(InPhoneCloseListener(this))
        regainAudioButton.setOnClickListener(RegainAudioListener(this))
        return root
    }

    override fun onDestroy() {
        super.onDestroy()

        handlerThread?.quit()
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewPager?.clearOnPageChangeListeners()
        dotsIndicator?.removeAllViews()
        pageAdapter?.trimFragments()

        // Inside run, presenter resolves to the big view's own presenter rather than this
        // fragment's, so the big-view item is unsubscribed before its presenter is released below.
        view?.findViewById<VideoItemView>(R.id.bigVideoView)?.run {
            presenter?.unsubscribeVideo()
        }
        view?.findViewById<VideoItemView>(R.id.bigVideoView)?.releasePresenter()
    }

    override fun onStart() {
        super.onStart()

        // Lets the system choose the orientation again each time the fragment starts.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Posts the swap to the main thread so the view work runs there whatever thread calls this;
     * ShowBigVideoTask does the swap itself.
     */
    override fun showBigVideo(page: Int, item: Int) {
        AndroidSchedulers.mainThread().scheduleDirect(ShowBigVideoTask(this, page, item))
    }

    override fun notifyItemInserted(page: Int, index: Int) {
        pageAdapter?.run {
            if (page in 0 until count) {
                getPageFragment(page)?.notifyItemInserted(index)
            }
        }
    }

    /**
     * Dots and swiping switch together: both are on only when the presenter exists and says the
     * list can scroll, and both are off otherwise.
     */
    override fun updateScrollEnabled() {
        if (presenter?.canListScroll() == true) {
            dotsIndicator?.visibility = View.VISIBLE
            viewPager?.scrollEnabled = true
        } else {
            dotsIndicator?.visibility = View.GONE
            viewPager?.scrollEnabled = false
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        Logger.verbose("VideoFragment", "onPageSelected: $position")
        // Debounce: each selection cancels the pending run and posts a new one 500 ms later. If
        // the user swipes from page 1 to 2 to 3 within that span, only the page current when the
        // run fires, page 3, is subscribed.
        handler?.removeCallbacks(pageSelectRunnable)
        handler?.postDelayed(pageSelectRunnable, 500L)
    }


    override fun notifyItemChanged(page: Int, position: Int) {
        val currentPage = pageAdapter
        if (currentPage == null || page < 0 || page >= currentPage.count) {
            return
        }
        currentPage.getPageFragment(page)?.notifyItemChanged(position)
    }

    /**
     * Reverses showBigVideo: it takes the big view's presenter, releases it, clears its big flag,
     * unsubscribes its video, detaches the surface, hides the big view and shows the pager. A
     * presenter must be bound to the big view, as the !! throws otherwise; that presenter is
     * returned to the caller.
     */
    override fun hideBigVideo(): VideoItemPresenter {

        val itemPresenter = view?.findViewById<VideoItemView>(R.id.bigVideoView)?.presenter!!
        view?.findViewById<VideoItemView>(R.id.bigVideoView)?.releasePresenter()

        Logger.verbose("VideoFragment", "unsubscribeVideo on hideBigView: ${itemPresenter.getItemData().member?.getNicknameValue()}/${itemPresenter.getItemData().member?.uid}")

        itemPresenter.run {
            getItemData().isBigView = false
            unsubscribeVideo()
        }
        view?.findViewById<VideoItemView>(R.id.bigVideoView)
                ?.attachSurfaceView(null as SurfaceView?)
        view?.findViewById<VideoItemView>(R.id.bigVideoView)?.visibility = View.GONE

        viewPager?.visibility = View.VISIBLE

        return itemPresenter
    }

    /**
     * A given index updates that slot through onSessionUpdated; a null index goes to
     * onSessionChanged instead.
     */
    override fun addPage(index: Int?, page: PageData) {

        index?.let {
            pageAdapter?.onSessionUpdated(it, page)
        } ?: pageAdapter?.onSessionChanged(page)
    }

    /**
     * Maps an audio-focus state to the two status panels. PHONE shows the in-phone panel and turns
     * audio off. VOIP and OTHER_APP show the lost-focus panel and regain button without changing
     * audio. GAIN hides both panels, and other values do nothing.
     */
    override fun showAudioFocusStatus(status: AudioFocusType) {
        when (status) {
            AudioFocusType.GAIN -> {
                // Toasts and turns audio off if either panel is not GONE or audio is enabled. With
                // no view, findViewById yields null, which is not equal to GONE, so this branch
                // still runs.
                if (view?.findViewById<LinearLayout>(R.id.inPhoneStatus)?.visibility != View.GONE
                    || view?.findViewById<LinearLayout>(R.id.lostFocusStatus)?.visibility != View.GONE
                    || presenter?.isAudioEnabled() == true
                ) {
                    ToastManager.show(context, getString(R.string.tip_audio_focus_regain), ToastManager.ToastPosition.CENTER)
                    presenter?.setAudioEnabled(false)
                }

                view?.findViewById<LinearLayout>(R.id.inPhoneStatus)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.lostFocusStatus)?.visibility = View.GONE
            }
            AudioFocusType.PHONE -> {
                view?.findViewById<LinearLayout>(R.id.lostFocusStatus)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.inPhoneStatus)?.visibility = View.VISIBLE
                presenter?.setAudioEnabled(false)
            }
            AudioFocusType.VOIP, AudioFocusType.OTHER_APP -> {
                view?.findViewById<LinearLayout>(R.id.lostFocusStatus)?.visibility = View.VISIBLE
                view?.findViewById<Button>(R.id.regainAudioButton)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.inPhoneStatus)?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun setMainVenueStatusVisible(visible: Boolean) {
        view?.findViewById<LinearLayout>(R.id.mainVenueStatus)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Attaches the given item presenter at a position in the page fragment, only for an in-range
     * page.
     */
    override fun updateVideoItem(presenter: VideoItemPresenter, page: Int, position: Int) {
        pageAdapter?.run {
            if (page in 0 until count) {
                getPageFragment(page)?.attachPresenter(presenter, position)
            }
        }
    }

    /**
     * The top margin is 16 pt converted to pixels, plus the status bar height in portrait. A 48 px
     * margin with a 72 px status bar gives a 120 px top and a 48 px left margin. The layout params
     * must be RelativeLayout.LayoutParams, or the cast throws.
     */
    private fun updateMainVenueMargin(orientation: Int, rootView: View?) {
        // A null rootView means the view already exists, so requireView is used; onCreateView
        // passes its root instead.
        val statusView: LinearLayout = if (rootView == null) requireView().findViewById<LinearLayout>(R.id.mainVenueStatus) else rootView.findViewById<LinearLayout>(R.id.mainVenueStatus)
        val margin = AutoSizeUtils.pt2px(context, 16f)
        val params = statusView.layoutParams as RelativeLayout.LayoutParams

        val margTop = when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> ScreenUtils.getStatusBarHeight() + margin
            else -> margin
        }
        params.setMargins(AutoSizeUtils.pt2px(context, 16f), margTop, 0, 0)
        statusView.layoutParams = params
    }
}
