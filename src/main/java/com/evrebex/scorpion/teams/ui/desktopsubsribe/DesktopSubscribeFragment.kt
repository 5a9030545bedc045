/*
 * Fragment view for watching a shared desktop: it implements the DesktopSubscribeListener
 * callbacks that DesktopSubscribePresenter drives, switching the loading, pause, tip and
 * annotation layers of the inflated layout. The presenter is taken in onAttach and only reached
 * through null-safe calls, and the active video view gets its own presenter in each onStart.
 * Annotation views are added and removed together with registering this fragment as the
 * RemoteBoardManager lock listener, and hasAddMarkView turns repeated calls into no-ops. Lock tips
 * fade in and out with shared AlphaAnimation instances, and DesktopSubscribeHandler hides the
 * multi-user tip after a delay. Layout sizes are recomputed from the orientation at view creation
 * and on each configuration change.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo.ActiveVideoView
import com.evrebex.scorpion.teams.util.DimensionUtils
import com.synevel.logger.Logger
import com.synevel.remoteboard.LockEventListener
import com.synevel.remoteboard.RemoteBoardManager
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.autosize.utils.ScreenUtils

class DesktopSubscribeFragment :
    BaseFragment<DesktopSubscribeListener>(),
    DesktopSubscribeListener,
    com.synevel.remoteboard.LockEventListener {

    companion object

    private var presenter: DesktopSubscribePresenter? = null

    /**
     * Bound to the main looper, so the delayed hide posted by setLocked runs on the UI thread and
     * calls back into this fragment.
     */
    private val handler = DesktopSubscribeHandler(this, Looper.getMainLooper())

    private var fadeInAnimation: Animation? = null

    private var fadeOutAnimation: Animation? = null

    /**
     * True between addMarkViews and removeMarkViews; each of them returns early when the flag
     * already has its target value, so the lock listener is set or cleared once per transition.
     */
    private var hasAddMarkView = false

    private fun initFadeInAnimation() {
        // The same 500 ms instance serves both tip text views in showLockOperateTip and setLocked.
        fadeInAnimation = AlphaAnimation(0.0f, 1.0f)
        fadeInAnimation!!.duration = 500
    }

    private fun initFadeOutAnimation() {
        // Fading out takes 1000 ms, twice as long as fading in.
        fadeOutAnimation = AlphaAnimation(1.0f, 0.0f)
        fadeOutAnimation!!.duration = 1000
    }

    /**
     * The pause layout is hidden first so it never shows together with loading, and the share tip
     * follows the loading flag.
     */
    override fun showLoading(z: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.pauseLayout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility =
            if (z) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.shareTipLayout).visibility =
            if (z) View.VISIBLE else View.GONE
    }

    override fun setSharerName(nickname: String) {
        requireView().findViewById<TextView>(R.id.desktopUserName).text = nickname
        requireView().findViewById<TextView>(R.id.pauseUserName).text = nickname
    }

    /**
     * Must only be called while attached, because a null activity fails the cast to the non-null
     * return type.
     */
    override fun getContext(): Context {
        return activity as Context
    }

    /**
     * False clears the request and hands orientation back to the system rather than forcing
     * portrait.
     */
    override fun lockLandscape(z: Boolean) {
        if (z) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * Inverse of showLoading(true): loading is hidden, and the pause layout and share tip are
     * shown.
     */
    override fun showPauseLayout() {
        requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.pauseLayout).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.shareTipLayout).visibility = View.VISIBLE
    }

    override fun getMvpView(): DesktopSubscribeListener {
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves presenter null if the base class returns another type, and every
        // later use goes through ?.
        presenter = getPresenter() as? DesktopSubscribePresenter
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A null rootView makes refreshViewLayout look up views through requireView, which works
        // here because the view already exists.
        refreshViewLayout(newConfig.orientation, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化远程画板
        retainInstance = true
        // context resolves to the getContext override above, i.e. the activity, which is set
        // because onCreate runs after onAttach.
        RemoteBoardManager.init(context, true)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView: View = inflater.inflate(R.layout.fragment_desktop_subscribe, container, false)
        // 初始化布局
        refreshViewLayout(resources.configuration.orientation, rootView)

        // Animations are built before any tip can be shown, since the tip methods pass them to
        // startAnimation directly.
        initFadeInAnimation()
        initFadeOutAnimation()

        val shareContentRootLayout =
            rootView.findViewById<DesktopSubscribeRootView>(R.id.shareContentRootLayout).apply {
                // 设置画布单击的响应函数
                setOnSingleTap {
                    // A single tap on the shared content and the back button both toggle the
                    // toolbar instead of navigating away.
                    presenter?.toggleToolbar()
                }
                // 设置画布工具条隐藏的回调
                setOnToolbarCloseCallback { presenter?.resetToolbar() }
            }
        rootView.findViewById<RelativeLayout>(R.id.backButton).setOnClickListener {
            presenter?.toggleToolbar()
        }
        // Without a presenter, the root view treats the network as disconnected.
        shareContentRootLayout.setGetNetworkStatus { presenter?.isNetworkConnected() ?: false }
        return rootView
    }

    override fun onDestroyView() {
        Logger.verbose("DesktopSubscribeFragment", "onDestroyView ")
        super.onDestroyView()
        requireView().findViewById<ActiveVideoView>(R.id.shareVideoView).setupTouchListener()
        // Pairs with showItem, which attaches the item presenter to this same content view.
        view?.findViewById<DesktopSubscribeRootView>(R.id.shareContentRootLayout)
            ?.getDesktopSubscribeView()?.detachPresenter()
    }

    override fun onStart() {
        super.onStart()
        presenter?.let {
            // A new ActiveVideoPresenter is created from the fragment presenter on every start and
            // attached to the video view.
            requireView().findViewById<ActiveVideoView>(R.id.shareVideoView)
                .attachPresenter(it.createActiveVideoPresenter())
        }
    }

    override fun setMarkToolbarVisible(z: Boolean) {
        // 显示/隐藏 画布ToolBar
        view?.findViewById<DesktopSubscribeRootView>(R.id.shareContentRootLayout)
            ?.showMarkToolbar(z)

        // 显示/隐藏 投屏界面视频渲染
        setActiveVideoVisible(!z)
    }

    override fun removeMarkViews() {
        Logger.verbose("DesktopSubscribeFragment", "removeMarkViews hasAddMarkView: $hasAddMarkView")
        if (!hasAddMarkView) {
            return
        }
        hasAddMarkView = false;
        // 清除画布相关view
        view?.findViewById<DesktopSubscribeRootView>(R.id.shareContentRootLayout)
            ?.removeMarkViews()
        // Clearing the listener stops lock events from reaching this fragment once the annotation
        // views are gone.
        RemoteBoardManager.setLockEventListener(null);
    }

    override fun addMarkViews() {
        Logger.verbose("DesktopSubscribeFragment", "addMarkViews hasAddMarkView: $hasAddMarkView")
        if (hasAddMarkView) {
            return
        }
        hasAddMarkView = true;
        // 添加画布相关view
        view?.findViewById<DesktopSubscribeRootView>(R.id.shareContentRootLayout)
            ?.addMarkViews()
        // From here on, RemoteBoardManager lock events reach this fragment as its
        // LockEventListener.
        RemoteBoardManager.setLockEventListener(this);
    }

    override fun showMarkLoading(z: Boolean) {
        // Scheduled on the Android main thread so the view can be changed whatever thread the
        // caller is on; lookups are null-safe in case the view is gone when it runs.
        AndroidSchedulers.mainThread().scheduleDirect {
            Logger.verbose("DesktopSubscribeFragment", "mark loading: $z")
            // 显示/隐藏 标注加载中
            view?.findViewById<RelativeLayout>(R.id.markLoadingView)?.visibility =
                if (z) View.VISIBLE else View.GONE
        }
    }

    /**
     * rootView is non-null only while the view is still being created; otherwise the views come
     * from the attached fragment view.
     */
    private fun refreshViewLayout(orientation: Int, rootView: View?) {
        Logger.verbose("DesktopSubscribeFragment", "refreshViewLayout orientation $orientation")
        val desktopUserNameTextView = if (rootView == null) requireView().findViewById<TextView>(R.id.desktopUserName)
            else rootView.findViewById<TextView>(R.id.desktopUserName)
        val pauseUserNameTextView = if (rootView == null) requireView().findViewById<TextView>(R.id.pauseUserName)
            else rootView.findViewById<TextView>(R.id.pauseUserName)
        val activeVideoView = if (rootView == null) requireView().findViewById<ActiveVideoView>(R.id.shareVideoView)
            else rootView.findViewById<ActiveVideoView>(R.id.shareVideoView)
        val userNameTopMargin: Int
        val videoViewWidthHeight: Int
        // ml_px_274 and ml_px_366 swap roles between orientations: in landscape the first is the
        // name top margin and the second the video size, and in portrait it is the other way
        // round; landscape also allows wider names.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            userNameTopMargin = resources.getDimension(R.dimen.ml_px_274).toInt()
            videoViewWidthHeight = resources.getDimension(R.dimen.ml_px_366).toInt()
            desktopUserNameTextView.maxWidth = resources.getDimension(R.dimen.ml_px_832).toInt()
            pauseUserNameTextView.maxWidth = resources.getDimension(R.dimen.ml_px_832).toInt()
        } else {
            videoViewWidthHeight = resources.getDimension(R.dimen.ml_px_274).toInt()
            userNameTopMargin = resources.getDimension(R.dimen.ml_px_366).toInt()
            desktopUserNameTextView.maxWidth = resources.getDimension(R.dimen.ml_px_364).toInt()
            pauseUserNameTextView.maxWidth = resources.getDimension(R.dimen.ml_px_459).toInt()
        }

        // getDimension yields float pixels, which toInt truncates before they reach the video view
        // together with the full screen size.
        activeVideoView.initWidthHeight(
            DimensionUtils.getScreenWidth(context),
            DimensionUtils.getScreenHeight(context),
            videoViewWidthHeight,
            userNameTopMargin
        )
    }

    /**
     * 显示/隐藏 投屏视频
     * */
    private fun setActiveVideoVisible(show: Boolean) {
        Logger.verbose("DesktopSubscribeFragment", "showActiveVideo show：$show ")
        // Visibility and the active flag always change together, so a hidden video view is never
        // left active.
        if (show) {
            view?.findViewById<ActiveVideoView>(R.id.shareVideoView)?.visibility = View.VISIBLE
            view?.findViewById<ActiveVideoView>(R.id.shareVideoView)?.setVideoActive(true)
        } else {
            view?.findViewById<ActiveVideoView>(R.id.shareVideoView)?.visibility = View.GONE
            view?.findViewById<ActiveVideoView>(R.id.shareVideoView)?.setVideoActive(false)
        }
    }

    override fun showItem(desktopSubscribePresenter: com.evrebex.scorpion.teams.ui.desktopsubsribe.item.DesktopSubscribePresenter) {
        // This is the item-level DesktopSubscribePresenter, a different type from the fragment
        // presenter field.
        view?.findViewById<DesktopSubscribeRootView>(R.id.shareContentRootLayout)?.getDesktopSubscribeView()?.attachPresenter(
            desktopSubscribePresenter
        )
    }

    override fun updateMarkRect(l: Float, t: Float, r: Float, b: Float) {
        view?.findViewById<DesktopSubscribeRootView>(R.id.shareContentRootLayout)
            ?.updateMarkRect(l, t, r, b)
    }

    /**
     * 显示 操作/取消 标注 提示
     *
     * @param operatorName 操作者名字
     * @param uid 操作者uid
     * @param show 显示/隐藏
     */
    override fun showLockOperateTip(operatorName: String, show: Boolean, uid: String) {
        Logger.verbose(
            "DesktopSubscribeFragment",
            "showLockOperateTip operatorName: $operatorName show：$show uid: $uid"
        )
        // Nothing happens when the fragment has no view.
        val markLockInfoTextView = view?.findViewById<TextView>(R.id.markLockInfoText)

        if (markLockInfoTextView != null) {
            if (show) {
                // The tip formats the watermark text the presenter builds from uid and name; with
                // no presenter, the format argument is null.
                val tipText = context.getString(
                    R.string.toast_lock_mark,
                    presenter?.getWatermarkText(uid, operatorName)
                )
                markLockInfoTextView.text = tipText

                // Repeated show calls only update the text; the fade-in plays only on the
                // transition to visible.
                if (markLockInfoTextView.visibility != View.VISIBLE) {
                    markLockInfoTextView.startAnimation(fadeInAnimation)
                    markLockInfoTextView.visibility = View.VISIBLE
                }

            } else if (markLockInfoTextView.visibility == View.VISIBLE) {
                // 屏蔽提示
                markLockInfoTextView.startAnimation(fadeOutAnimation)
                // INVISIBLE keeps the tip's layout space, so surrounding views don't move.
                markLockInfoTextView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * toolbar 显示/隐藏时调整提示位置
     * */
    override fun onToolbarShow(z: Boolean) {
        Logger.verbose("DesktopSubscribeFragment", "onToolbarShow show：$z ")
        // Top margin is ml_px_60 with the toolbar hidden; when it is shown, the status bar height
        // and ml_px_88 are added so the tip sits below the toolbar.
        val bottomMargin = context.resources.getDimension(R.dimen.ml_px_60).toInt()
        val view = this.view?.findViewById<TextView>(R.id.markLockInfoText)
        val marginParams = view?.layoutParams as RelativeLayout.LayoutParams
        if (z) {
            marginParams.setMargins(
                marginParams.marginStart,
                bottomMargin + ScreenUtils.getStatusBarHeight() + context.resources.getDimension(R.dimen.ml_px_88)
                    .toInt(),
                marginParams.rightMargin,
                marginParams.bottomMargin
            )
        } else {
            marginParams.setMargins(
                marginParams.marginStart,
                bottomMargin,
                marginParams.rightMargin,
                marginParams.bottomMargin
            )
        }

        // Reassigning the params requests a relayout; changing their margins alone would not
        // redraw the view.
        this.view?.findViewById<TextView>(R.id.markLockInfoText)?.layoutParams = marginParams

    }

    /**
     * 显示/隐藏 不支持多人操作画布标注板
     * */
    override fun setLocked(z: Boolean) {
        Logger.verbose("DesktopSubscribeFragment", "showNotSupportMultiUserTip show：$z ")
        val markMultiUserTextView = view?.findViewById<TextView>(R.id.markMultiUserText)
        if (markMultiUserTextView != null) {
            // Each show call refreshes the timer, so the tip stays until 1500 ms after the latest
            // call, when the handler calls setLocked(false).
            if (z) {
                // 设置提示语
                markMultiUserTextView.text = context.getString(R.string.toast_multi_user_not_support)
                if (markMultiUserTextView.visibility != View.VISIBLE) {
                    markMultiUserTextView.startAnimation(fadeInAnimation)
                    markMultiUserTextView.visibility = View.VISIBLE
                }

                // 移除1500ms后销毁提示语的消息
                handler.removeMessages(1)
                // 一定时间后销毁提示
                handler.sendEmptyMessageDelayed(1, 1500)
            } else if (markMultiUserTextView.visibility == View.VISIBLE) {
                markMultiUserTextView.startAnimation(fadeOutAnimation)
                markMultiUserTextView.visibility = View.INVISIBLE
            }
        }
    }

}
