package com.evrebex.scorpion.teams.ui

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.transition.Slide
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evrebex.scorpion.teams.MainActivity
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseActivity
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.module.banner.model.BannerInfo
import com.evrebex.scorpion.teams.permission.FloatPermissionManager
import com.evrebex.scorpion.teams.ui.chat.ChatViewFragment
import com.evrebex.scorpion.teams.ui.contacts.MemberListFragment as ContactListFragment
import com.evrebex.scorpion.teams.ui.meetingcontacts.MemberSearchFragment
import com.evrebex.scorpion.teams.ui.desktopsubsribe.DesktopSubscribeFragment
import com.evrebex.scorpion.teams.ui.dialog.customdialog.ConfirmDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.OneButtonDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.hostcontrol.HostOperationFragment
import com.evrebex.scorpion.teams.ui.memberlist.MemberListFragment
import com.evrebex.scorpion.teams.ui.memberlist.SelectedMemberListFragment
import com.evrebex.scorpion.teams.ui.menu.bottom.BottomMenuView
import com.evrebex.scorpion.teams.ui.menu.top.TopMenuView
import com.evrebex.scorpion.teams.ui.popup.PopupView
import com.evrebex.scorpion.teams.ui.desktoppublish.DesktopPublishFragment
import com.evrebex.scorpion.teams.ui.meeting.VideoPageListener
import com.evrebex.scorpion.teams.ui.meeting.VideoFragment
import com.evrebex.scorpion.teams.ui.voicemode.VoiceModeFragment
import com.evrebex.scorpion.teams.ui.vote.VoteFragment
import com.evrebex.scorpion.teams.ui.whiteboard.WhiteboardFragment
import com.evrebex.scorpion.teams.ui.widget.MarqueeTextView
import com.evrebex.scorpion.teams.util.DimensionUtils
import com.evrebex.scorpion.teams.util.NavigationBarUtils
import com.evrebex.scorpion.teams.util.ReflectionUtil
import com.evrebex.scorpion.teams.util.StringUtils
import com.synevel.logger.Logger
import com.synevel.remoteboard.callback.MessageHelper
import com.synevel.remoteboard.callback.StringListener
import com.synevel.remoteboard.screen.ScreenHelper
import com.tbruyelle.rxpermissions3.RxPermissions
import dagger.android.AndroidInjection
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.utils.AutoSizeUtils
import me.jessyan.autosize.utils.ScreenUtils

/**
 * 会议Activity类，用于视频会议中根据会议状态来显示不同的会议界面
 **/
class MeetingActivity : BaseActivity<MeetingView>(), MeetingView, StringListener {

    @Inject
    lateinit var appDataStore: AppInfo

    @Inject
    lateinit var meetingDataStore: MeetingStateStore

    internal var meetingPresenter: MeetingPresenter? = null

    private var rxPermissions: RxPermissions? = null
    internal var mediaProjectionManager: MediaProjectionManager? = null
    private var benefitDialog: OneButtonDialog? = null
    private var customDialog: ConfirmDialog? = null

    private var finishedByMyself = false

    private var freeTipStub: ViewStub? = null
    private var scamTipStub: ViewStub? = null
    private var waitRoomMsgStub: ViewStub? = null
    private var voteStub: ViewStub? = null
    private var voteCountView: TextView? = null
    private var voteTipStub: ViewStub? = null
    private var voteTipLayout: LinearLayoutCompat? = null
    private var bannerStub: ViewStub? = null
    private var bannerView: MarqueeTextView? = null
    private var remindTextView: AppCompatTextView? = null
    private var confirmButton: AppCompatTextView? = null
    private var audioManager: AudioManager? = null
    private var lastVolumeKeyTime: Long = 0

    private var autoHideDisposable: Disposable? = null
    private var audioModePopup: PopupWindow? = null

    private val fragmentCache = HashMap<String, WeakReference<Fragment?>>()

    private var firstStart = true
    private var lastVolume = -1

    private var backPressHandler: VideoPageListener? = MeetingActivityCallbacks(this)

    companion object {
        private const val TAG = "MeetingActivity"

        private var topBarHeight: Float = 0f
        private var bottomBarHeight: Float = 0f
        private var chipHeight: Float = 0f
        private var bottomMenuGap: Float = 0f
        private var menuMarginTop: Float = 0f
        private var tinySpacing: Float = 0f
        private var smallSpacing: Float = 0f
        private var mediumSpacing: Float = 0f
        private var wideMenuWidth: Float = 0f
        private var widerMenuWidth: Float = 0f

        fun getTopBarHeight() = topBarHeight

        fun getBottomBarHeight() = bottomBarHeight

        fun getChipHeight() = chipHeight

        fun getBottomMenuGap() = bottomMenuGap

        fun getMenuMarginTop() = menuMarginTop

        fun getTinySpacing() = tinySpacing

        fun getSmallSpacing() = smallSpacing

        fun getMediumSpacing() = mediumSpacing

        fun getWideMenuWidth() = wideMenuWidth

        fun getWiderMenuWidth() = widerMenuWidth

    }

    /**
     * These values live in the companion object, so they are shared by every instance. Each one is
     * computed only while it is still zero or below, which means the first activity's density
     * fixes them for the rest of the process. smallSpacing and mediumSpacing both use 12pt.
     */
    private fun applyDefaultDimensions() {
        if (topBarHeight <= 0) {
            topBarHeight = AutoSizeUtils.pt2px(this, 50f).toFloat()
        }
        if (bottomBarHeight <= 0) {
            bottomBarHeight = AutoSizeUtils.pt2px(this, 63f).toFloat()
        }
        if (menuMarginTop <= 0) {
            menuMarginTop = AutoSizeUtils.pt2px(this, 84f).toFloat()
        }
        if (chipHeight <= 0) {
            chipHeight = AutoSizeUtils.pt2px(this, 36f).toFloat()
        }
        if (bottomMenuGap <= 0) {
            bottomMenuGap = AutoSizeUtils.pt2px(this, 96f).toFloat()
        }
        if (smallSpacing <= 0) {
            smallSpacing = AutoSizeUtils.pt2px(this, 12f).toFloat()
        }
        if (tinySpacing <= 0) {
            tinySpacing = AutoSizeUtils.pt2px(this, 6f).toFloat()
        }
        if (mediumSpacing <= 0) {
            mediumSpacing = AutoSizeUtils.pt2px(this, 12f).toFloat()
        }
        if (wideMenuWidth <= 0) {
            wideMenuWidth = AutoSizeUtils.pt2px(this, 137f).toFloat()
        }
        if (widerMenuWidth <= 0) {
            widerMenuWidth = AutoSizeUtils.pt2px(this, 183f).toFloat()
        }

    }

    private fun bindClickListeners() {
        findViewById<RelativeLayout>(R.id.handUpLayout).setOnClickListener(OpenSettingsClickListener(this))
        findViewById<LinearLayout>(R.id.bubble_layout).setOnClickListener(ShowChatClickListener(this))
    }

    /**
     * The listener is installed first, and then requestApplyInsets dispatches insets again, so the
     * listener takes effect right away rather than on the next inset change.
     */
    private fun setupWindowInsets() {
        window.decorView.apply {
            setOnApplyWindowInsetsListener(NoTopInsetsListener)
            ViewCompat.requestApplyInsets(this)
        }
    }

    /**
     * Disposing the previous timer restarts the 3000 ms window, so repeated triggers hide the
     * audio-mode tip only 3 s after the last one.
     */
    private fun scheduleAudioModeTipHide() {
        autoHideDisposable?.dispose()
        autoHideDisposable = Observable.timer(3_000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                meetingPresenter?.setAudioModeTipShown(false)
            }
    }

    /**
     * Unknown keys are logged and return null, and getOrCreateFragment then caches nothing for
     * them. Only the member list fragment receives the shared RxPermissions instance.
     */
    private fun createFragment(fragmentType: String): Fragment? {
        return when (fragmentType) {
            "FRAGMENT_VIDEO" -> VideoFragment()
            "FRAGMENT_VOTE_VIEW" -> VoteFragment()
            "KEY_SELECT_CONTACT_LIST" -> SelectedMemberListFragment()
            "FRAGMENT_SHARE_SUBSCRIBE" -> DesktopSubscribeFragment()
            "FRAGMENT_SHARE_PUBLISH" -> DesktopPublishFragment()
            "FRAGMENT_HOST_PERATION" -> HostOperationFragment()
            "FRAGMENT_WHITEBOARD" -> WhiteboardFragment()
            "FRAGMENT_CHAT_VIEW" -> ChatViewFragment()
            "KEY_SEARCH_CONTACT_LIST" -> MemberSearchFragment()
            "FRAGMENT_CONTACT_LIST" -> ContactListFragment()
            "FRAGMENT_MEMBER_LIST" -> {
                MemberListFragment().apply {
                    setRxPermissions(rxPermissions)
                }
            }

            "FRAGMENT_VOICE_MODE" -> VoiceModeFragment()
            else -> {
                Logger.info("$TAG not supported fragment creation for $fragmentType")
                null
            }
        }
    }

    /**
     * Fragments are held only weakly, so the cache never keeps a fragment alive. A missing entry
     * and a collected entry both lead to a new instance that replaces the cache entry. Every key
     * passed by the callers below is handled in createFragment, which is why they can use !! on
     * the result.
     */
    private fun getOrCreateFragment(fragmentType: String): Fragment? {
        val cached = fragmentCache[fragmentType]
        return when {
            cached == null -> {
                val fragment = createFragment(fragmentType)
                if (fragment != null) fragmentCache[fragmentType] = WeakReference(fragment)
                fragment
            }

            cached.get() == null -> {
                val fragment = createFragment(fragmentType)
                if (fragment != null) fragmentCache[fragmentType] = WeakReference(fragment)
                fragment
            }

            else -> cached.get()
        }
    }

    /**
     * The flag is set before finish, so a following finishSelf call does not restart MainActivity.
     * The state is changed to LEAVE_MEETING first, so the log line below reports it.
     */
    fun finishByMyself() {
        MeetingGraph.meetingActivityState = MeetingActivityState.LEAVE_MEETING
        findViewById<TopMenuView>(R.id.topMenu)?.releasePresenter()
        findViewById<BottomMenuView>(R.id.bottomMenu)?.release()
        finishedByMyself = true
        startActivity(Intent(this, MainActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        finish()
        Logger.info("MeetingActivity finishByMySelf meetingState: ${MeetingGraph.meetingActivityState}")
    }

    override fun setVoteViewVisible(visible: Boolean) {
        val fragment = getOrCreateFragment("FRAGMENT_VOTE_VIEW")!!
        showFragment(fragment, "FRAGMENT_VOTE_VIEW", false, false)
    }

    override fun setMemberListVisible(visible: Boolean) {
        if (visible){
            val fragment = getOrCreateFragment("FRAGMENT_MEMBER_LIST")!!
            showFragment(fragment, "FRAGMENT_MEMBER_LIST", false, false)
        }else{
            meetingPresenter?.updateFragmentView()
        }
    }

    /**
     * The popup is built once and reused. Because it is not touchable, it only displays the tip.
     * The offsets place it relative to the spacer view.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun setAudioModeVisible(visible: Boolean) {
        if (visible) {
            if (audioModePopup == null) {
                audioModePopup = PopupWindow(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

                val popupView = PopupView(getMeetingContext(), getMeetingContext().getString(R.string.tip_change_audio_mode_to_earphone))
                audioModePopup?.contentView = popupView
                audioModePopup?.isTouchable = false
                audioModePopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            val offsetX = resources.getDimensionPixelOffset(R.dimen.ml_px_54)
            val offsetY = resources.getDimensionPixelSize(R.dimen.ml_px_76)
            audioModePopup?.showAsDropDown(findViewById<Space>(R.id.spacer), offsetX, offsetY, Gravity.START)
        } else {
            audioModePopup?.dismiss()
        }
    }

    /**
     * An empty message keeps the previous text.
     */
    override fun setWaitingRoomRemindText(message: String) {
        if (message.isNotEmpty()) {
            remindTextView?.text = message
        }
    }

    override fun setVoteText(title: String) {
        voteCountView?.text = title
    }

    /** The resources before density adjustment, for DensityAdjuster. */
    internal val superResources: Resources
        get() = super.getResources()

    override fun getResources(): Resources {
        // Density is adjusted on every lookup from the main thread, so layout sizes stay based on
        // width when the screen is wider than tall, and on height otherwise. From another thread
        // the adjustment is posted to the main thread, and this call returns resources that have
        // not been adjusted yet.
        return if (Looper.getMainLooper() === Looper.myLooper()) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 750f, AutoSizeConfig.getInstance().screenWidth > AutoSizeConfig.getInstance().screenHeight)
            super.getResources()
        } else {
            // Density has to be adjusted on the main thread
            AndroidSchedulers.mainThread().scheduleDirect(DensityAdjuster(this))
            super.getResources()
        }
    }

    override fun showVideoFragment() {
        val fragment = getOrCreateFragment("FRAGMENT_VIDEO")!!
        showFragment(fragment, "FRAGMENT_VIDEO", false, false)
    }

    override fun showSearchContactList() {
        val fragment = getOrCreateFragment("KEY_SEARCH_CONTACT_LIST")!!
        showFragment(fragment, "KEY_SEARCH_CONTACT_LIST", false, false)
    }

    override fun showShareSubscribeFragment() {
        val fragment = getOrCreateFragment("FRAGMENT_SHARE_SUBSCRIBE")!!
        showFragment(fragment, "FRAGMENT_SHARE_SUBSCRIBE", false, false)
    }

    fun finishSelf() {
        findViewById<TopMenuView>(R.id.topMenu)?.releasePresenter()
        findViewById<BottomMenuView>(R.id.bottomMenu)?.release()
        // When finishByMyself has already started MainActivity and finished, this path only
        // releases the menus. This avoids opening MainActivity a second time.
        if (!finishedByMyself) {
            startActivity(Intent(this, MainActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
            finish()
        }
        Logger.info("MeetingActivity finishSelf meetingState: ${MeetingGraph.meetingActivityState}")
    }

    override fun showSharePublishFragment() {
        val fragment = getOrCreateFragment("FRAGMENT_SHARE_PUBLISH")!!
        showFragment(fragment, "FRAGMENT_SHARE_PUBLISH", false, false)
    }

    override fun hideChatBubble() {
        val bubble = findViewById<View>(R.id.chat_bubble_layout)
        bubble.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data both reach the presenter as null, so it can
        // handle both outcomes.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK && data != null) {
                meetingPresenter?.handleShareIntent(data)
            } else {
                meetingPresenter?.handleShareIntent(null)
            }
        }
    }

    /**
     * Density is recalculated before super.onConfigurationChanged so that views reacting to the
     * new configuration measure with the updated scale.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        AutoSizeCompat.autoConvertDensity(super.getResources(), 750f, AutoSizeConfig.getInstance().screenWidth > AutoSizeConfig.getInstance().screenHeight)
        applyStatusBarColor(Color.TRANSPARENT, false)
        setupWindowInsets()

        super.onConfigurationChanged(configuration)

        findViewById<TopMenuView>(R.id.topMenu)?.onConfigChanged(configuration)
        findViewById<BottomMenuView>(R.id.bottomMenu)?.onOrientationChanged(configuration)
        // In landscape the current toolbar state is kept, based on whether the top menu is shown,
        // and the status-bar holder is hidden. In portrait the toolbar is always shown and the
        // holder takes back the status bar height.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val toolbarShow = (findViewById<TopMenuView>(R.id.topMenu)?.visibility != View.GONE)
            setToolbarVisible(toolbarShow)
            val space = findViewById<Space>(R.id.holder)
            space.visibility = View.GONE
        } else {
            setToolbarVisible(true)
            val space = findViewById<Space>(R.id.holder)
            space.visibility = View.VISIBLE
        }
        meetingPresenter?.showPermissionDialog(configuration.orientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            AndroidInjection.inject(this)
        } catch (exception: Exception) {
            finish()
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onCreate(savedInstanceState)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        lastVolume = audioManager?.getStreamVolume(AudioManager.STREAM_VOICE_CALL) ?: 0
        MessageHelper.setMessageSink(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            window.attributes = lp
        }
        applyStatusBarColor(Color.TRANSPARENT, false)
        setupWindowInsets()
        window.enterTransition = Slide()
        window.exitTransition = Slide()
        // The shared dimensions are filled in before the layout is inflated, so views that read
        // them through the companion getters get non-zero values.
        applyDefaultDimensions()
        setContentView(R.layout.activity_meeting)
        freeTipStub = findViewById(R.id.freeTipViewStub)
        scamTipStub = findViewById(R.id.scamViewStub)
        waitRoomMsgStub = findViewById(R.id.waitRoomMsgViewStub)
        voteStub = findViewById(R.id.voteViewStub)
        voteTipStub = findViewById(R.id.voteTipViewStub)
        bannerStub = findViewById(R.id.bannerViewStub)
        rxPermissions = RxPermissions(this)
        // The holder Space is sized to the status bar height, so content starts below the status
        // bar while the window draws behind it.
        val params = findViewById<Space>(R.id.holder).layoutParams
        params.height = ScreenUtils.getStatusBarHeight()
        findViewById<Space>(R.id.holder).layoutParams = params
    }

    /**
     * Clearing the MessageHelper listener drops the reference registered in onCreate. The popup,
     * dialog and fragment cache are released together with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioModePopup?.dismiss()
        audioModePopup = null
        findViewById<TopMenuView>(R.id.topMenu)?.releasePresenter()
        findViewById<BottomMenuView>(R.id.bottomMenu)?.release()
        // The listener is cleared here to match the registration in onCreate, so MessageHelper no
        // longer holds this activity.
        MessageHelper.setMessageSink(null)
        findViewById<BottomMenuView>(R.id.bottomMenu)?.setRxPermissions(null)
        rxPermissions = null
        backPressHandler = null
        firstStart = true
        customDialog?.close()
        customDialog = null
        fragmentCache.clear()
    }

    /**
     * Back is always consumed by returning true, so super never finishes the activity directly.
     * Open panels close one at a time in this order. The overlay permission is requested before
     * the back handler runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            when {
                meetingPresenter?.isSelectContactListShown() == true -> {
                    meetingPresenter?.hideSelectContactList()
                }

                meetingPresenter?.isSearchContactListShown() == true -> {
                    meetingPresenter?.hideSearchContactList()
                }

                meetingPresenter?.isContactListShown() == true -> {
                    meetingPresenter?.hideContactList()
                }

                meetingPresenter?.isChatViewShown() == true -> {
                    meetingPresenter?.setChatViewShown(false)
                }

                meetingPresenter?.isHostOperationShown() == true -> {
                    meetingPresenter?.meetingViewConfig?.setShowHostOperationView(false)
                }

                meetingPresenter?.isVoteViewShown() == true -> {
                    meetingPresenter?.setVoteViewShown(false)
                }

                meetingPresenter?.isMemberListShown() == true -> {
                    meetingPresenter?.showParticipantView(false)
                }

                // While the overlay permission is missing, a back press asks for the permission
                // instead of running the back handler.
                !FloatPermissionManager.canDrawOverlays(this) -> FloatPermissionManager.requestPermission(this)
                else -> {
                    // 点击返回键逻辑
                    backPressHandler?.moveToBack()
                }
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val nowVolume = audioManager?.getStreamVolume(AudioManager.STREAM_VOICE_CALL) ?: 0
            Logger.debug("volume onKeyDown nowValume: $nowVolume mLastVolume: $lastVolume")
            val nowTime = System.currentTimeMillis()
            val isShow = meetingPresenter?.canShowAudioModeTip() ?: false
            // Two volume-down presses within 2000 ms, with the call volume unchanged between them,
            // show the audio-mode tip while it can be shown. For example, at volume 0 a press at t=0
            // and another at t=1500 show the tip. Resetting lastVolume to -1 means a third
            // press starts a new pair instead of firing again.
            if (lastVolume == nowVolume && (nowTime - lastVolumeKeyTime) < 2000 && isShow) {
                meetingPresenter?.setAudioModeTipShown(true)
                scheduleAudioModeTipHide()
                lastVolume = -1
            } else {
                lastVolume = nowVolume
            }
            lastVolumeKeyTime = nowTime
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        ScreenHelper.initScale(this)
        meetingPresenter?.handlePermissionResult(rxPermissions)
    }

    /**
     * The presenter comes from the base class. If it is not a MeetingPresenter, the activity
     * finishes before any menu is bound.
     */
    override fun onStart() {
        super.onStart()
        val args = getPresenter()
        meetingPresenter = if (args is MeetingPresenter) args else null
        if (meetingPresenter == null) {
            Logger.debug(TAG, "onStart mMeetingPresenter is null ")
            finish()
            return
        }
        MeetingGraph.meetingActivityState = MeetingActivityState.IN_MEETING
        // Keep-screen-on is added here and cleared in onStop, so it applies only while the
        // activity is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        applyStatusBarColor(Color.TRANSPARENT, false)
        setupWindowInsets()
        meetingPresenter?.bindTopMenu(findViewById<TopMenuView>(R.id.topMenu), backPressHandler)
        meetingPresenter?.bindBottomMenu(findViewById<BottomMenuView>(R.id.bottomMenu), backPressHandler)
        // The toolbar is forced visible only on the first start of this instance. Later starts
        // keep whatever state the presenter holds.
        if (firstStart) {
            meetingPresenter?.showToolbar()
            firstStart = false
        }
        findViewById<BottomMenuView>(R.id.bottomMenu)?.setRxPermissions(rxPermissions)
        bindClickListeners()
    }

    /**
     * Cancelling the pending auto-hide here prevents a timer from changing the audio-mode tip while
     * the activity is stopped.
     */
    override fun onStop() {
        super.onStop()
        autoHideDisposable?.dispose()
        autoHideDisposable = null
        ToastManager.cancel()
        FloatPermissionManager.dismissDialog()
        findViewById<TopMenuView>(R.id.topMenu).dismissDialogs()
        findViewById<BottomMenuView>(R.id.bottomMenu).dismissAllDialogs()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Hiding pops the top back-stack entry, which is assumed to be the one pushed when it was
     * shown.
     */
    override fun setHostOperationVisible(visible: Boolean) {
        if (visible) {
            val fragment = getOrCreateFragment("FRAGMENT_HOST_PERATION")!!
            showFragment(fragment, "FRAGMENT_HOST_PERATION", true, true)
        } else {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            }
        }
    }

    override fun setChatViewVisible(visible: Boolean) {
        if (visible) {
            val fragment = getOrCreateFragment("FRAGMENT_CHAT_VIEW")!!
            showFragment(fragment, "FRAGMENT_CHAT_VIEW", true, true)
        } else {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            }
        }
    }

    override fun setVoiceModeVisible(visible: Boolean) {
        if (visible) {
            val fragment = getOrCreateFragment("FRAGMENT_VOICE_MODE")!!
            showFragment(fragment, "FRAGMENT_VOICE_MODE", true, false)
        } else {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            }
        }
    }

    override fun setSelectContactListVisible(visible: Boolean) {
        val fragment = getOrCreateFragment("KEY_SELECT_CONTACT_LIST")!!
        showFragment(fragment, "KEY_SELECT_CONTACT_LIST", false, false)
    }

    internal fun buildProjectionIntent(context: Context, resultCode: Int, data: String): Intent? {
        val manager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        try {
            val mService = ReflectionUtil.getField(manager, "mService")
            val projection = ReflectionUtil.invokeMethod(mService, "createProjection", arrayOf<Class<*>>(Int::class.java, String::class.java, Int::class.java, Boolean::class.java), resultCode, data, 0, false)
            val binder = ReflectionUtil.callMethod(projection, "asBinder") as IBinder
            val intent = Intent()
            val extras = Bundle()
            extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder)
            intent.putExtras(extras)
            return intent
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun setReconnectingTipVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.reconnectingTip)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setContactListVisible(visible: Boolean) {
        if (visible) {
            val fragment = getOrCreateFragment("FRAGMENT_CONTACT_LIST")!!
            showFragment(fragment, "FRAGMENT_CONTACT_LIST", false, false)
        }else{
            meetingPresenter?.updateMemberList()
        }
    }

    /**
     * Hiding the toolbar enters immersive full screen only in landscape. In portrait a hide
     * request leaves the window unchanged.
     */
    override fun setToolbarVisible(visible: Boolean) {
        if (visible) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            }
        }
    }

    override fun onValue(message: String) {
        ToastManager.show(this, message, ToastManager.ToastPosition.CENTER)
    }

    override fun showWhiteboardFragment() {
        val fragment = getOrCreateFragment("FRAGMENT_WHITEBOARD")!!
        showFragment(fragment, "FRAGMENT_WHITEBOARD", false, false)
    }

    override fun hideBanner() {
        bannerView?.stopAnimator()
        bannerStub?.visibility = View.GONE
    }

    /**
     * ViewStub.inflate works only once and throws afterwards. The catch branch then sets the
     * stub's visibility, which ViewStub passes on to the view it inflated. The other stub-backed
     * setters below follow the same pattern.
     */
    override fun setVoteBottomTipVisible(visible: Boolean) {
        if (visible) {
            try {
                voteTipLayout = voteTipStub?.inflate()?.findViewById(R.id.llVoteTip)
            } catch (e: Exception) {
                voteTipStub?.visibility = View.VISIBLE
            }
            if (meetingPresenter?.isToolbarShown() == true) {
                showVoteBottomAnimate(true, 1)
            }
        } else {
            voteTipStub?.visibility = View.GONE
        }
    }

    /**
     * The 63pt padding keeps the chat bubble above the bottom bar while the toolbar shows. Without
     * the toolbar it sits 8pt from the bottom.
     */
    private fun getBubbleMarginBottom(): Int {
        val isShow = meetingPresenter?.isToolbarShown()
        Logger.debug(TAG, "getBubbleMarginBottom isToolbarShow: $isShow ")
        return if (isShow == true) {
            AutoSizeUtils.pt2px(this, 63f).toInt()
        } else {
            AutoSizeUtils.pt2px(this, 8f).toInt()
        }
    }

    override fun onAudioFocusChanged(status: AudioFocusType) {
        val videoFragment =  getOrCreateFragment("FRAGMENT_VIDEO")
        val voiceModeFragment = getOrCreateFragment("FRAGMENT_VOICE_MODE")
        Logger.debug(TAG, "showAudioFocusToast videoFragment isVisible ${videoFragment?.isVisible} voiceModeFragment isVisible ${voiceModeFragment?.isVisible}")
        // A freshly created fragment has not been added yet and is not visible. So if neither
        // fragment exists in the cache, the toast is still shown.
        if (videoFragment != null && !videoFragment.isVisible && voiceModeFragment != null && !voiceModeFragment.isVisible) {
            when (status) {
                AudioFocusType.VOIP, AudioFocusType.OTHER_APP  -> {
                    ToastManager.show(this, getString(R.string.tip_lost_audio_focus), ToastManager.ToastPosition.CENTER)
                }
                AudioFocusType.GAIN -> {
                    ToastManager.show(this, getString(R.string.tip_audio_focus_regain), ToastManager.ToastPosition.CENTER)
                }

                AudioFocusType.PHONE -> {
                    ToastManager.show(this, getString(R.string.tip_is_in_phone), ToastManager.ToastPosition.CENTER)

                }

                else -> {

                }
            }
        }
    }

    override fun setFreeTipVisible(visible: Boolean) {
        if (visible) {
            try {
                freeTipStub?.inflate()?.findViewById<ImageView>(R.id.tvEndCamera)?.setOnClickListener(CloseCameraClickListener(this))
            } catch (e: Exception) {
                freeTipStub?.visibility = View.VISIBLE
            }
        } else {
            freeTipStub?.visibility = View.GONE
        }
    }

    override fun setVoteCenterTipVisible(visible: Boolean) {
        if (visible) {
            try {
                val voteLayout = voteStub?.inflate()
                voteCountView = voteLayout?.findViewById(R.id.tvCount)
                voteLayout?.findViewById<ImageView>(R.id.tvEndCamera)?.setOnClickListener(ShowMemberClickListener(this))
                voteLayout?.findViewById<LinearLayoutCompat>(R.id.llVote)?.setOnClickListener(ShowSpeakerClickListener(this))
            } catch (e: Exception) {
                voteStub?.visibility = View.VISIBLE
            }
        } else {
            voteStub?.visibility = View.GONE
        }
    }

    override fun setScamTipVisible(visible: Boolean) {
        if (visible) {
            try {
                val speakerLayout = scamTipStub?.inflate()
                speakerLayout?.findViewById<ImageView>(R.id.tvEndCamera)?.setOnClickListener(EndMeetingClickListener(this))
                speakerLayout?.findViewById<AppCompatTextView>(R.id.tvTip)?.setOnClickListener(LeaveMeetingClickListener(this))
            } catch (e: Exception) {
                scamTipStub?.visibility = View.VISIBLE
            }
        } else {
            scamTipStub?.visibility = View.GONE
        }
    }

    /**
     * Fragments pushed with addToStack are removed by the matching set*Visible(false) call through
     * popBackStack. Fragments replaced without the back stack stay until another replace.
     */
    private fun showFragment(fragment: Fragment, tag: String?, addToStack: Boolean, animation: Boolean) {
        Logger.debug(TAG, "showFragment key $tag addToBackStack $addToStack")
        val transaction = supportFragmentManager.beginTransaction()
        if (animation) {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out)
        }
        if (addToStack) {
            transaction.replace(R.id.meetingFragmentContainer, fragment, tag)
            transaction.addToBackStack(tag)
            transaction.commit()
        } else {
            transaction.replace(R.id.meetingFragmentContainer, fragment, tag)
            transaction.commit()
        }
    }

    override fun showBenefitReason(minute: Int, millisFuture: Int) {
        val content = getString(R.string.benefit_will_expire, minute, millisFuture)
        // The dialog is created once with the first content, so later calls show the same dialog
        // again without the new text.
        if (benefitDialog == null) {
            benefitDialog = OneButtonDialog(this, content)
        }
        benefitDialog?.show()
    }

    /**
     * With several members a count is shown, with exactly one the ellipsized name is shown, and
     * with an empty list the hand-up row is hidden.
     */
    override fun updateHandUpMembers(member: List<MeetingMember>) {
        val number = member.size
        if (number > 1) {
            findViewById<TextView>(R.id.member_handup_info).text = getString(R.string.member_hand_up_num, number)
            findViewById<RelativeLayout>(R.id.handUpLayout).visibility = View.VISIBLE
        } else if (number == 1) {
            val name = StringUtils.ellipsize(member[0].getNicknameValue())
            findViewById<TextView>(R.id.member_handup_info).text = getString(R.string.member_hand_up_name, name)
            findViewById<RelativeLayout>(R.id.handUpLayout).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.handUpLayout).visibility = View.GONE
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for statusBarColor and navigationBarColor to
     * take effect. The navigation bar is made translucent only on devices without one.
     */
    private fun applyStatusBarColor(color: Int, animated: Boolean) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (!NavigationBarUtils.hasNavigationBar(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        //animated true的话设置渐变颜色
        if (animated) {
            // When animated, the status bar fades from its current color to the target color over
            // 300 ms.
            val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), window.statusBarColor, color)
            colorAnimator.addUpdateListener(ColorUpdateListener(this))
            colorAnimator.setDuration(300).startDelay = 0
            colorAnimator.start()
            //animated false的话直接设置颜色值
        } else {
            window.statusBarColor = color
        }
        //虚拟按键颜色始终为黑色
        window.navigationBarColor = Color.BLACK
    }

    override fun showChatBubble(name: String, message: String) {
        val nameView = findViewById<TextView>(R.id.chat_bubble_name)
        nameView.text = name
        val contentView = findViewById<TextView>(R.id.chat_bubble_content)
        contentView.text = message
        findViewById<View>(R.id.chat_bubble_layout).setPadding(0, 0, 0, getBubbleMarginBottom())
        val bubble = findViewById<View>(R.id.chat_bubble_layout)
        bubble.visibility = View.VISIBLE
    }

    /**
     * The finally block runs on the first inflation and on every later call. This means the
     * message text and the meeting number on the action button are refreshed each time, using the
     * views kept from the first inflation.
     */
    override fun onWaitingRoomTipShow(show: Boolean, meetingNumber: Int, message: String) {
        if (show && message.isNotEmpty()) {
            try {
                val waitingRoomLayout = waitRoomMsgStub?.inflate()
                remindTextView = waitingRoomLayout?.findViewById(R.id.remindWithMemberTextView)
                waitingRoomLayout?.findViewById<AppCompatImageView>(R.id.tvEndCamera)?.setOnClickListener(ShowInviteClickListener(this))
                confirmButton = waitingRoomLayout?.findViewById(R.id.actionBtn)
                waitingRoomLayout?.findViewById<AppCompatTextView>(R.id.confirmBtn)?.setOnClickListener(WaitingRoomCheckClickListener(this))
            } catch (e: Exception) {
                waitRoomMsgStub?.visibility = View.VISIBLE
            } finally {
                remindTextView?.text = message
                confirmButton?.setOnClickListener(WaitingRoomReminderClickListener(this, meetingNumber))
            }
        } else {
            waitRoomMsgStub?.visibility = View.GONE
        }
    }

    /**
     * The tip moves only when its layout exists and is visible. When toTop is true it rises 60pt,
     * otherwise it returns to 0. The delay value is used as the animation duration, so
     * setVoteBottomTipVisible effectively jumps there in 1 ms.
     */
    override fun showVoteBottomAnimate(toTop: Boolean, delay: Long) {
        if (voteTipLayout != null && voteTipLayout?.visibility == View.VISIBLE) {
            if (toTop) {
                val voteAnimator = ObjectAnimator.ofFloat(voteTipLayout, "translationY", -AutoSizeUtils.pt2px(this, 60f).toFloat())
                voteAnimator.duration = delay
                voteAnimator.start()
            } else {
                val voteAnimator = ObjectAnimator.ofFloat(voteTipLayout, "translationY", AutoSizeUtils.pt2px(this, 0f).toFloat())
                voteAnimator.duration = delay
                voteAnimator.start()
            }
        }
    }

    override fun showBanner(bean: BannerInfo) {
        try {
            val bannerLayout = bannerStub?.inflate()
            bannerView = bannerLayout?.findViewById(R.id.marqueeTextView)
        } catch (e: Exception) {
            bannerStub?.visibility = View.VISIBLE
        }
        // If the banner view could not be found, nothing is styled and the animation does not
        // start.
        val bannerViewNotNull = bannerView ?: return
        val layoutParams = bannerViewNotNull.layoutParams as LinearLayout.LayoutParams
        // textLocation 1 gives CENTER and 2 gives BOTTOM. Any other value falls back to TOP.
        val gravity = when (bean.textLocation) {
            1 -> Gravity.CENTER
            2 -> Gravity.BOTTOM
            else -> Gravity.TOP
        }
        layoutParams.gravity = gravity
        // displayModel 0 scrolls left to right and 1 scrolls right to left. Any other value shows
        // fixed, centered text.
        when (bean.displayModel) {
            0 -> {
                bannerViewNotNull.textGravity = MarqueeTextView.TextGravity.RIGHT
                bannerViewNotNull.direction = MarqueeTextView.Direction.LEFT_TO_RIGHT
            }

            1 -> {
                bannerViewNotNull.textGravity = MarqueeTextView.TextGravity.LEFT
                bannerViewNotNull.direction = MarqueeTextView.Direction.RIGHT_TO_LEFT
            }

            else -> {
                bannerViewNotNull.textGravity = MarqueeTextView.TextGravity.CENTER
                bannerViewNotNull.direction = MarqueeTextView.Direction.FIXED
            }
        }
        bannerViewNotNull.text = bean.text
        // Alpha arrives as a fraction and is scaled to 0–255, while r, g and b are used as they
        // are. For example, a = 0.5 gives alpha 127.
        bannerViewNotNull.setTextColor(android.graphics.Color.argb((bean.textColor.a * 255).toInt(), bean.textColor.r, bean.textColor.g, bean.textColor.b))
        bannerViewNotNull.setBackgroundColor(android.graphics.Color.argb((bean.backgroundColor.a * 255).toInt(), bean.backgroundColor.r, bean.backgroundColor.g, bean.backgroundColor.b))
        // Each text size level also sets the banner height. Any value other than 0 or 1 uses the
        // largest size.
        val textSize = when (bean.textSize) {
            0 -> {
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.ml_px_70)
                DimensionUtils.sp2px(this, 16f)
            }

            1 -> {
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.ml_px_90)
                DimensionUtils.sp2px(this, 19f)
            }

            else -> {
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.ml_px_106)
                DimensionUtils.sp2px(this, 21f)
            }
        }
        bannerViewNotNull.setTextSize(textSize.toFloat())

        bannerViewNotNull.layoutParams = layoutParams
        bannerViewNotNull.startAnimator()
    }

    override fun getContext(): Context = this

    override fun getMeetingContext(): FragmentActivity = this
}
