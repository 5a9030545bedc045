/*
 * Drives the in-meeting bottom toolbar: a main row of microphone, camera, members,
 * meeting-control, chat and more buttons, plus a hideable bottom-sheet grid of secondary actions.
 * Taps are logged to FridayStatisticsModule and forwarded to BottomMenuPresenter, which pushes
 * state back through the BottomMenuViewContract overrides to update labels, icons, badges and
 * visibility. Grid entries live in menuItems and are looked up by their localized label, so the
 * state setters and onMenuItemClicked find items by comparing names with string resources. A
 * three-second RxJava timer hides the toolbar unless the sheet is open. The meeting-control and
 * share dialogs are created lazily and swapped between portrait and landscape variants on
 * rotation. setPresenter must be called before presenter-backed actions take effect, and release
 * detaches the presenter again.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.share.ShareHelper
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.menu.MenuItem
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.automute.MeetingControlBottomSheet
import com.evrebex.scorpion.teams.ui.automute.MeetingControlDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.ConfirmDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.share.ShareActionListener
import com.evrebex.scorpion.teams.ui.share.ShareDialog
import com.evrebex.scorpion.teams.ui.share.ShareInfo
import com.evrebex.scorpion.teams.ui.share.ShareRightDialog
import com.evrebex.scorpion.teams.ui.share.ShareTextFactory
import com.evrebex.scorpion.teams.ui.utils.TextViewDrawable
import com.evrebex.scorpion.teams.util.ClickThrottle
import com.evrebex.scorpion.teams.util.StoragePaths
import com.evrebex.scorpion.teams.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.synevel.logger.Logger
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Plays three roles: the contract the presenter drives, the click handler for the main-row
 * buttons, and the delegate that the share dialogs call with the chosen target.
 */
class BottomMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr),
    BottomMenuViewContract,
    View.OnClickListener,
    ShareActionListener {
    /**
     * Null until setPresenter and again after release; every use goes through a safe call, so taps
     * before attachment only log analytics and change local UI.
     */
    internal var presenter: BottomMenuPresenter? = null

    /**
     * Behavior of the subMenu sheet; onClick, hideShadowView, showMenu and collapseSubMenu test
     * for STATE_HIDDEN to decide whether the secondary grid is open.
     */
    private var bottomSheet: BottomSheetBehavior<RelativeLayout>? = null

    /**
     * Pending auto-hide countdown; it is disposed before each re-arm, so at most one is live, and
     * cancelAutoHide disposes it when the menu hides, expands or is released.
     */
    private var autoHideTimer: Disposable? = null

    /**
     * Portrait member of a pair with infoDialog; both are created together in
     * updateDialogsForOrientation, and only one of the pair is shown for a given orientation.
     */
    private var shareDialog: MeetingControlBottomSheet? = null

    private var infoDialog: MeetingControlDialog? = null

    /**
     * Portrait share picker, paired with chooserDialog for landscape; showShareDialogs builds both
     * with this view as delegate.
     */
    private var recordDialog: ShareDialog? = null

    private var chooserDialog: ShareRightDialog? = null

    /**
     * Handed straight to the presenter's microphone and camera toggles; it stays null if
     * setRxPermissions is never called or is given null.
     */
    internal var rxPermissions: RxPermissions? = null

    internal var desktopShareDialog: TwoButtonDialog? = null

    internal var chatDialog: TwoButtonDialog? = null

    internal var inviteDialog: TwoButtonDialog? = null

    internal var voiceDialog: TwoButtonDialog? = null

    private var meetingLockDialog: TwoButtonDialog? = null

    internal var shareTipDialog: ConfirmDialog? = null

    internal var hostOnlyDialog: TwoButtonDialog? = null

    internal var whiteboardDialog: TwoButtonDialog? = null

    private var stopRecordDialog: TwoButtonDialog? = null

    internal var menuVisible: Boolean = false

    private var adapter: MenuAdapter? = null

    /**
     * Last hand-raise state pushed by setRequestSpeaking. It picks the label when the hand item is
     * re-added, and its negation is the value requested on the next tap.
     */
    private var handRaised: Boolean = false

    /**
     * Last recording state seen by setRecordingState, used to tell a real change from a repeated
     * call.
     */
    private var recording: Boolean = false

    private var shareHelper: ShareHelper

    /**
     * Platform short animation time, used for both the show slide and the hide slide of the
     * toolbar.
     */
    private val animDuration = resources.getInteger(android.R.integer.config_shortAnimTime)

    /**
     * Bound to the looper of the thread that constructs the view; dismissAllDialogs clears every
     * callback and message posted to it.
     */
    internal val handler = Handler()

    /**
     * Backing list for the grid adapter, which is handed the whole list again after each change.
     * Items are found by their label text, so each label string also serves as the item's key.
     */
    private val menuItems = ArrayList<MenuItem>()

    /**
     * Analytics event names, plus the parameter key and values, handed to
     * FridayStatisticsModule.scheduleEvent; the whiteboard event name gets an "_end" suffix when
     * isWhiteboard reports true.
     */
    companion object {
        private val FRIDAY_EVENT_NAME: String = "mob_inMeeting_more_invite"

        private val FRIDAY_EVENT_MORE_NAME: String = "mob_inMeeting_more"

        private val FRIDAY_EVENT_SHARE_SCREEN_NAME: String = "mob_inMeeting_more_shareScreen"

        private val FRIDAY_EVENT_ANNOTATION_NAME: String = "mob_sharing_more_annotation"

        private val FRIDAY_EVENT_HANDS_UP_NAME: String = "mob_sharing_more_raiseHand"

        private val FRIDAY_EVENT_WHITEBOARD_NAME: String = "mob_inMeeting_more_whiteBoard"

        private val FRIDAY_EVENT_CHAT_NAME: String = "mob_inMeeting_chat"

        private val FRIDAY_EVENT_USER_LIST_NAME: String = "mob_inMeeting_userList"

        private val FRIDAY_EVENT_HOST_OPERATION_NAME: String = "mob_inMeeting_hostOperation"

        private val FRIDAY_EVENT_CALL_NAME: String = "mob_inMeeting_more_call"

        private val FRIDAY_EVENT_VOICE_MEETING_NAME: String = "mob_inMeeting_voiceMeeting"

        private val FRIDAY_EVENT_RESULT_KEY: String = "event_result"

        private val FRIDAY_EVENT_RESULT_HOST_VALUE: String = "host"

        private val FRIDAY_EVENT_RESULT_OTHERS_VALUE: String = "others"
    }

    /**
     * initView runs first because it inflates the layout and wires the grid; the share helper is
     * created and initialised afterwards and is released in onDetachedFromWindow.
     */
    init {
        initView(context)
        shareHelper = ShareHelper(context)
        shareHelper.init()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.micButton -> {
                // Microphone and camera taps are rate limited by ClickThrottle; a tap that comes
                // too soon is dropped with no other effect.
                if (!ClickThrottle.allowEvery500ms()) {
                    return
                }
                // A tap while the sub-menu sheet is hidden first restarts the toolbar's auto-hide,
                // then toggles.
                if (bottomSheet?.state == BottomSheetBehavior.STATE_HIDDEN) {
                    presenter?.restartAutoHide()
                }
                presenter?.toggleMicrophone(rxPermissions, StartMicRequestAction(this))
            }
            R.id.cameraButton -> {
                if (!ClickThrottle.allowEvery500ms()) {
                    return
                }
                if (bottomSheet?.state == BottomSheetBehavior.STATE_HIDDEN) {
                    presenter?.restartAutoHide()
                }
                presenter?.toggleCamera(rxPermissions, CameraShareStarter(this))
            }
            R.id.membersButton -> {
                presenter?.setParticipantView(true)
                FridayStatisticsModule.scheduleEvent(FRIDAY_EVENT_USER_LIST_NAME)
            }
            R.id.meetingControlButton -> {
                FridayStatisticsModule.scheduleEvent(FRIDAY_EVENT_HOST_OPERATION_NAME)
                presenter?.showHostOperationView()
            }
            R.id.chatButton -> {
                FridayStatisticsModule.scheduleEvent(FRIDAY_EVENT_CHAT_NAME)
                // Chat opens only when the presenter reports it as joined; a null presenter counts
                // as not joined and shows the failure toast.
                if (presenter?.isChatJoined == true) {
                    presenter?.setChatViewVisible(true)
                } else {
                    ToastManager.show(
                        viewContext, viewContext.getString(R.string.request_fail),
                        ToastManager.ToastPosition.CENTER)
                }
            }
            R.id.moreButton -> {
                FridayStatisticsModule.scheduleEvent(FRIDAY_EVENT_MORE_NAME)
                // The vote state is reset on every tap of the more button, whether the sheet is
                // about to open or close.
                presenter?.resetVoteState()
                // Works as a toggle: with the sheet hidden it asks for expansion, otherwise it
                // closes the sheet through hideShadowView.
                if (bottomSheet?.state == BottomSheetBehavior.STATE_HIDDEN) {
                    expandSubMenu()
                } else {
                    hideShadowView()
                }
            }
            // Tapping the sheet's handle closes it the same way as tapping more while the sheet is
            // open.
            R.id.subMenuHandle -> {
                hideShadowView()
            }
        }
    }

    /**
     * Resolves activities for a VIEW intent with the SMS/MMS MIME type and returns the first
     * match's package, or null when none resolves; onSmsShare uses it only as a presence check.
     */
    private fun getDefaultSmsAppPackageName(): String? {
        val intent = Intent(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .setType("vnd.android-dir/mms-sms")
        val resolveInfoList = context.packageManager
            .queryIntentActivities(intent, 0)
        if (resolveInfoList != null && resolveInfoList.isNotEmpty()) {
            return resolveInfoList[0].activityInfo.packageName
        }
        return null
    }

    /**
     * Undoes what init and initView set up: the share helper is released and the main row's touch
     * listener is removed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        shareHelper.release()
        findViewById<ConstraintLayout>(R.id.mainMenu).setOnTouchListener(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_menu, this)

        // BottomSheetBehavior.from needs subMenu to be a direct child of a CoordinatorLayout in
        // layout_bottom_menu. isHideable has to be set before STATE_HIDDEN can be applied, so the
        // sheet starts closed.
        bottomSheet = BottomSheetBehavior.from(findViewById<RelativeLayout>(R.id.subMenu))
        bottomSheet?.isHideable = true
        bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheet?.addBottomSheetCallback(BottomSheetStateCallback(this))

        findViewById<RelativeLayout>(R.id.subMenu).setOnClickListener(MenuClickListener(this))

        findViewById<ConstraintLayout>(R.id.mainMenu).setOnTouchListener(ConsumeTouchListener)

        // Five columns: the six default items fill one row and wrap a single item onto a second
        // row, and the optional mark, hand and vote items add to that second row.
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(context, 5)
        adapter = MenuAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setCallback(ItemClickAction(this))
        // menuItems is filled before setDataSource, so the adapter's first bind already has all
        // six default entries.
        initMenuItems()
        adapter?.setDataSource(menuItems)

        findViewById<TextViewDrawable>(R.id.moreButton).setOnClickListener(this)
        findViewById<View>(R.id.subMenuHandle).setOnClickListener(this)
        findViewById<TextViewDrawable>(R.id.micButton).setOnClickListener(this)
        findViewById<TextViewDrawable>(R.id.cameraButton).setOnClickListener(this)
        findViewById<TextViewDrawable>(R.id.meetingControlButton).setOnClickListener(this)
        findViewById<TextViewDrawable>(R.id.membersButton).setOnClickListener(this)
        findViewById<TextViewDrawable>(R.id.chatButton).setOnClickListener(this)
    }

    override val viewContext: Context
        get() = context

    /**
     * Builds the subject, the meeting-number line and the invite URL for the link-card share path.
     * The user name falls back to the nickname of the member flagged isSelf, then to an empty
     * string. When the invite URL is still empty a fetch is started, but this call still returns
     * the empty value, so the caller's non-empty check fails and that attempt is only logged. With
     * no meeting info all three parts are empty.
     */
    private fun buildShareInfo(): Triple<String, String, String> {
        var subject = ""
        var info = ""
        var accountInfo = ""
        val meetingInfo = presenter?.getMeetingInfo()
        if (meetingInfo != null) {
            val currentUserName = presenter?.getUserName()
            val username = if (currentUserName.isNullOrEmpty()) {
                meetingInfo.members.firstOrNull { it.isSelf }?.nickname ?: ""
            } else {
                currentUserName
            }
            subject = context.getString(R.string.info_text_title, username,
                meetingInfo.conferenceInfo.topic)
            info = context.getString(R.string.info_text_meeting_number,
                StringUtils.insertSpaces(meetingInfo.conferenceInfo.meetingNumber))
            if (meetingInfo.inviteUrl.isEmpty()) {
                presenter?.fetchInviteUrl()
            }
            accountInfo = meetingInfo.inviteUrl
        }
        return Triple(subject, info, accountInfo)
    }

    /**
     * Builds the full invitation text through ShareTextFactory; the last ShareInfo argument is the
     * negation of StoragePaths.isStandard(). Returns an empty string when the presenter or the
     * meeting info is missing.
     */
    private fun getMessageInfo(): String {
        var messageInfo = ""
        val meetingInfo = presenter?.getMeetingInfo()
        if (meetingInfo != null) {
            val currentUserName = presenter?.getUserName()
            val username = if (currentUserName.isNullOrEmpty()) {
                meetingInfo.members.firstOrNull { it.isSelf }?.nickname ?: ""
            } else {
                currentUserName
            }
            val inviteDetail = ShareInfo(
                username,
                meetingInfo.conferenceInfo.topic,
                meetingInfo.address,
                meetingInfo.scheduleTime,
                meetingInfo.conferenceInfo.meetingNumber,
                meetingInfo.conferenceInfo.password,
                meetingInfo.inviteUrl,
                meetingInfo.gateways,
                !StoragePaths.isStandard()
            )
            messageInfo = ShareTextFactory.buildInviteText(context, inviteDetail)
        }
        return messageInfo
    }

    /**
     * The button's selected state follows the camera state, and the toast needs both flags: (true,
     * false) only selects the button, while (true, true) also shows the host toast.
     */
    override fun setLocalVideoState(state: Boolean, off: Boolean) {
        findViewById<TextViewDrawable>(R.id.cameraButton).isSelected = state
        if (state && off) {
            ToastManager.show(
                context, context.getString(R.string.tip_host_open_your_camera),
                ToastManager.ToastPosition.CENTER)
        }
    }

    /**
     * Same pattern for the microphone: the selected state follows state, and the toast appears
     * only when state and off are both true.
     */
    override fun setLocalAudioState(state: Boolean, off: Boolean) {
        findViewById<TextViewDrawable>(R.id.micButton).isSelected = state
        if (state && off) {
            ToastManager.show(
                context, context.getString(R.string.host_request_auto_open_audio),
                ToastManager.ToastPosition.CENTER
            )
        }
    }

    /**
     * Expansion goes through the presenter rather than the sheet; the sheet state itself changes
     * in setSubMenuExpanded. The invite URL is requested when missing, and the shadow overlay is
     * shown.
     */
    private fun expandSubMenu() {
        presenter?.setExtendedToolbarShown(true)
        if (presenter?.getMeetingInfo()?.inviteUrl.isNullOrEmpty()) {
            presenter?.fetchInviteUrl()
        }
        findViewById<LinearLayout>(R.id.shadowView).visibility = View.VISIBLE
    }

    /**
     * Closes the sheet first if it is open, then slides the whole toolbar away.
     */
    private fun collapseSubMenu() {
        if (bottomSheet?.state != BottomSheetBehavior.STATE_HIDDEN) {
            hideShadowView()
        }
        hideMainMenu()
    }

    override fun scheduleAutoHide() {
        // The timer is armed only while this view is visible and the sub-menu is not expanded.
        if (visibility == View.VISIBLE && presenter?.isExtendedToolbarShown == false) {
            autoHideTimer?.dispose()
            // Collapse the extended toolbar after three seconds
            autoHideTimer = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // This hides the whole toolbar through setToolbarShown, not just the extended
                    // part.
                    presenter?.setToolbarShown(false)
                }
        }
    }

    /**
     * Does nothing while the sheet is hidden. Otherwise it tells the presenter the extended
     * toolbar is closed and removes the shadow overlay; the sheet state is not set here.
     */
    override fun hideShadowView() {
        if (bottomSheet?.state != BottomSheetBehavior.STATE_HIDDEN) {
            presenter?.setExtendedToolbarShown(false)
            findViewById<LinearLayout>(R.id.shadowView).visibility = View.GONE
        }
    }

    private fun hideMainMenu() {
        // The timer is cancelled even when the view is already hidden, so no earlier countdown can
        // fire after this call.
        cancelAutoHide()

        if (visibility != View.VISIBLE) {
            return
        }

        // Slides the toolbar down by the main row's height while fading it to transparent;
        // HideOnAnimationEnd is attached as the listener for this animation.
        val height = findViewById<ConstraintLayout>(R.id.mainMenu).height
        animate()
            .translationY(height.toFloat())
            .alpha(0f).setDuration(animDuration.toLong())
            .setListener(HideOnAnimationEnd(this))
    }

    /**
     * Default grid order: desktop share, whiteboard, record, call, invite, voice mode. The mark,
     * hand and vote setters insert by index, so the positions they use rely on this order.
     */
    private fun initMenuItems() {
        menuItems.add(MenuItem(R.id.shareScreenButton, context.getString(R.string.toolbar_desktop_share), R.drawable.ic_start_share))
        menuItems.add(MenuItem(R.id.whiteboardButton, context.getString(R.string.toolbar_whiteboard_open), R.drawable.ic_start_whiteboard))
        menuItems.add(MenuItem(R.id.recordButton, context.getString(R.string.toolbar_start_record), R.drawable.ic_start_record))
        menuItems.add(MenuItem(R.id.callButton, context.getString(R.string.toolbar_call), R.drawable.ic_call))
        menuItems.add(MenuItem(R.id.inviteButton, context.getString(R.string.toolbar_invite), R.drawable.ic_invite))
        menuItems.add(MenuItem(R.id.voiceModeButton, context.getString(R.string.toolbar_voice_mode), R.drawable.ic_voice_mode))
    }

    /**
     * attachView runs before bindObservers, so the presenter already holds this view when its
     * observers start.
     */
    fun setPresenter(presenter: BottomMenuPresenter) {
        this.presenter = presenter
        this.presenter?.attachView(this)

        this.presenter?.bindObservers()
    }

    fun setRxPermissions(rxPermissions: RxPermissions?) {
        this.rxPermissions = rxPermissions
    }

    override fun setUnReadCount(unReadCount: Int) {
        if (unReadCount > 0) {
            // Counts above 99 show an ellipsis instead of a number, so 5 shows "5" and 150 shows
            // "..."; zero or a negative count hides the badge.
            findViewById<TextView>(R.id.unReadChatCountTextView).text = if (unReadCount > 99) "..." else "$unReadCount"
            findViewById<TextView>(R.id.unReadChatCountTextView).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.unReadChatCountTextView).visibility = View.GONE
        }
    }

    override fun setMemberNumber(size: Int) {
        val participantsStringWithNumber = context.getString(
            R.string.toolbar_members,
            if (size > 9999) 9999 else size
        )
        findViewById<TextViewDrawable>(R.id.membersButton).text = participantsStringWithNumber
    }

    /**
     * Expansion happens only while the toolbar is visible and stops the auto-hide countdown;
     * collapsing restarts the countdown when the toolbar is visible.
     */
    override fun setSubMenuExpanded(expanded: Boolean) {
        if (expanded) {
            if (visibility == View.VISIBLE) {
                cancelAutoHide()
                bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        } else {
            if (visibility == View.VISIBLE) {
                scheduleAutoHide()
            }
            // Collapsing always hides the sheet, even when this view is not visible.
            bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun setVoteFeatureEnabled(enabled: Boolean) {
        // The vote item is found by its label. Enabling adds it only when it is absent and
        // disabling removes it only when it is present, so repeated calls change nothing.
        val item = menuItems.firstOrNull { it.name == context.getString(R.string.toolbar_vote) }
        if (enabled && item == null) {
            // Inserted two places from the end, ahead of invite and voice mode; with the six
            // default items that is index 4, between call and invite.
            menuItems.add(menuItems.size - 2,
                MenuItem(R.id.voteButton, context.getString(R.string.toolbar_vote), R.drawable.ic_menu_vote))
            adapter?.setDataSource(menuItems)
        } else if (!enabled && item != null) {
            menuItems.remove(item)
            adapter?.setDataSource(menuItems)
        }
    }

    override fun setRecordingState(recording: Boolean) {
        // A repeated state matters only while recording. The record label is then re-chosen from
        // canRecord (the stop text when allowed, the start text otherwise) and kept if it already
        // matches; icon and color are not touched on this path. A repeated false does nothing.
        if (this.recording == recording) {
            if (recording) {
                val presenter = presenter ?: return
                val recordTitle = if (presenter.canRecord()) {
                    context.getString(R.string.toolbar_stop_record)
                } else {
                    context.getString(R.string.toolbar_start_record)
                }
                if (menuItems.any { it.name == recordTitle }) {
                    return
                }
                menuItems.firstOrNull {
                    it.name == context.getString(R.string.toolbar_stop_record) ||
                            it.name == context.getString(R.string.toolbar_start_record)
                }?.name = recordTitle
                adapter?.setDataSource(menuItems)
            }
            return
        }
        Logger.warn("bottom MenuView updateRecordState isRecording: $recording")
        // On a real change the cached flag is updated, and updateMenuItem swaps label, icon and
        // color together; while recording the label becomes the stop text whatever canRecord says.
        this.recording = recording
        val item = menuItems.firstOrNull {
            it.name == context.getString(R.string.toolbar_stop_record) ||
                    it.name == context.getString(R.string.toolbar_start_record)
        }
        val start = context.getString(R.string.toolbar_start_record)
        val stop = context.getString(R.string.toolbar_stop_record)
        updateMenuItem(item, recording, start, stop, R.color.ml_color_FF5151, R.drawable.ic_start_record, R.drawable.ic_stop_record)
    }

    /**
     * The item is matched under either label. With whiteboard true and visible false, it keeps the
     * open label while its icon and color switch to the stop variants.
     */
    override fun setWhiteboardState(whiteboard: Boolean, visible: Boolean) {
        val item = menuItems.firstOrNull {
            it.name == context.getString(R.string.toolbar_whiteboard_close) ||
                    it.name == context.getString(R.string.toolbar_whiteboard_open)
        }
        val start = context.getString(R.string.toolbar_whiteboard_open)
        val stop = if (visible) context.getString(R.string.toolbar_whiteboard_close) else context.getString(R.string.toolbar_whiteboard_open)
        updateMenuItem(item, whiteboard, start, stop, R.color.ml_color_FF5151, R.drawable.ic_start_whiteboard, R.drawable.ic_stop_whiteboard)
    }

    override fun setMenuShown(visible: Boolean) {
        if (visible) {
            showMenu()
        } else {
            collapseSubMenu()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun setDesktopShareState(sharing: Boolean, visible: Boolean) {
        val item = menuItems.firstOrNull {
            it.name == context.getString(R.string.toolbar_desktop_stop_share) ||
                    it.name == context.getString(R.string.toolbar_desktop_share)
        }
        val start = context.getString(R.string.toolbar_desktop_share)
        val stop = if (visible) context.getString(R.string.toolbar_desktop_stop_share) else context.getString(R.string.toolbar_desktop_share)
        updateMenuItem(item, sharing, start, stop, R.color.ml_color_FF5151, R.drawable.ic_start_share, R.drawable.ic_stop_share)
    }

    override fun setRequestSpeaking(hangUp: Boolean) {
        Logger.warn("bottom MenuView updateHandUpState hangUp: $hangUp")
        // The state is cached before the item is updated, so a later setRequestSpeakEnabled
        // re-adds the item with the matching label.
        this.handRaised = hangUp
        val item = menuItems.firstOrNull {
            it.name == context.getString(R.string.member_hand_down) ||
                    it.name == context.getString(R.string.member_hand_up)
        }
        val start = context.getString(R.string.member_hand_up)
        val stop = context.getString(R.string.member_hand_down)
        updateMenuItem(item, handRaised, start, stop, R.color.ml_color_FF6B00, R.drawable.ic_handup, R.drawable.ic_handup_enable)
    }

    override fun setChatButtonHidden(isHidden: Boolean) {
        findViewById<TextViewDrawable>(R.id.chatButton).visibility = if (isHidden) View.GONE else View.VISIBLE
    }

    override fun setSelfRole(role: IMeetingEngine.RoleInfo) {
        // Role types 1 and 2 get the meeting-control button; any other type hides it and closes
        // both meeting-control dialogs.
        val isHost = role.type == 2 ||
                role.type == 1
        findViewById<TextViewDrawable>(R.id.meetingControlButton)
            .visibility = if (isHost) VISIBLE else GONE
        if (!isHost) {
            // The orientation has no effect here because shown is false, which only takes the
            // dismiss branch.
            updateDialogsForOrientation(Configuration.ORIENTATION_UNDEFINED, false)
        }
    }

    override fun setMarkSharingEnabled(enabled: Boolean) {
        val item = menuItems.firstOrNull {
            it.name == context.getString(R.string.toolbar_mark)
        }
        if (enabled && item == null) {
            // Inserted at index 1, directly after desktop share.
            menuItems.add(1, MenuItem(R.id.markButton, context.getString(R.string.toolbar_mark), R.drawable.ic_mark, R.color.ml_color_FFFFFF))
            adapter?.setDataSource(menuItems)
        } else if (!enabled && item != null) {
            menuItems.remove(item)
            adapter?.setDataSource(menuItems)
        }
    }

    override fun setRequestSpeakEnabled(enabled: Boolean) {
        val item = menuItems.firstOrNull {
            it.name == context.getString(R.string.member_hand_up) ||
                    it.name == context.getString(R.string.member_hand_down)
        }
        if (enabled && item == null) {
            // Inserted at index 2, with label, icon and color taken from the cached handRaised.
            // With mark present it lands after share and mark, otherwise after share and
            // whiteboard.
            if (handRaised) {
                menuItems.add(2, MenuItem(R.id.handUpButton, context.getString(R.string.member_hand_down), R.drawable.ic_handup_enable, R.color.ml_color_FF6B00))
            } else {
                menuItems.add(2, MenuItem(R.id.handUpButton, context.getString(R.string.member_hand_up), R.drawable.ic_handup, R.color.ml_color_FFFFFF))
            }
            adapter?.setDataSource(menuItems)
        } else if (!enabled && item != null) {
            menuItems.remove(item)
            adapter?.setDataSource(menuItems)
        }
    }

    /**
     * Needs the target app installed. With non-standard storage paths it shares the plain
     * invitation text; otherwise it shares a link card, which needs a non-empty subject and invite
     * URL and is only logged when either is empty.
     */
    override fun onWeChatShare() {
        Logger.warn("share to wechat")
        if (!shareHelper.isWeChatInstalled()) {
            ToastManager.show(
                context,
                context.getString(R.string.share_wechat_not_install),
                ToastManager.ToastPosition.CENTER)
            return
        }
        if (!StoragePaths.isStandard()) {
            val messageInfo = getMessageInfo()
            shareHelper.shareTextToWechat(messageInfo)
        } else {
            val (subject, info, accountInfo) = buildShareInfo()
            if (subject.isNotEmpty() && accountInfo.isNotEmpty()) {
                val ret = shareHelper.shareToWechat(subject, info, accountInfo)
                Logger.warn("share to wechat ret: $ret")
            } else {
                Logger.error("share to wechat info empty")
            }
        }
    }

    /**
     * Same two-path flow as onWeChatShare, without logging the helper's result.
     */
    override fun onQqShare() {
        Logger.warn("share to qq ")
        if (!shareHelper.isQqInstalled()) {
            ToastManager.show(
                context,
                context.getString(R.string.share_qq_not_install),
                ToastManager.ToastPosition.CENTER
            )
            return
        }
        if (!StoragePaths.isStandard()) {
            val messageInfo = getMessageInfo()
            shareHelper.shareTextToQq(messageInfo)
        } else {
            val (subject, info, accountInfo) = buildShareInfo()
            if (subject.isNotEmpty() && accountInfo.isNotEmpty()) {
                shareHelper.shareToQq(subject, info, accountInfo)
            } else {
                Logger.error("share to qq info empty")
            }
        }
    }

    /**
     * Returns without a toast when no SMS activity resolves; otherwise it opens the SMS app with
     * the invitation text as body, which is empty when meeting info is missing.
     */
    override fun onSmsShare() {
        Logger.warn("share to sms")
        if (getDefaultSmsAppPackageName() == null) {
            Logger.debug("share to sms failed, because of sms app not found .")
            return
        }
        val sendIntent = Intent(Intent.ACTION_VIEW)
        sendIntent.putExtra("sms_body", getMessageInfo())
        sendIntent.type = "vnd.android-dir/mms-sms"
        context.startActivity(sendIntent)
    }

    override fun onCopyShare() {
        Logger.warn("share to copy ")
        val messageInfo = getMessageInfo()
        // The invitation text is copied as plain text under the clip label "Conference".
        val clip = ClipData.newPlainText("Conference", messageInfo)
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?)?.apply {
            setPrimaryClip(clip)
        }
        ToastManager.show(
            context,
            context.getString(R.string.toast_copy_info),
            ToastManager.ToastPosition.CENTER
        )
    }

    /**
     * Reads which dialog of each pair is showing before re-applying that pair for the new
     * orientation, so an open control or share dialog switches to its portrait or landscape
     * variant and closed ones stay closed.
     */
    fun onOrientationChanged(newConfig: Configuration) {
        updateDialogsForOrientation(
            newConfig.orientation,
            infoDialog?.isShowing() == true ||
                    shareDialog?.isShowing == true
        )
        showShareDialogs(
            newConfig.orientation,
            chooserDialog?.isShowing() == true ||
                    recordDialog?.isShowing == true
        )
    }

    /**
     * Lazily creates both share dialogs with this view as delegate. When shown, portrait shows
     * recordDialog and closes chooserDialog, landscape does the reverse, and any other orientation
     * changes neither; the toolbar is then asked to hide. When not shown, both are closed. Close
     * and dismiss calls are skipped when the hosting Activity is finishing or destroyed.
     */
    private fun showShareDialogs(orientation: Int, shown: Boolean) {
        if (shown) {
            if (recordDialog == null) {
                recordDialog = ShareDialog(context)
                recordDialog?.setDelegate(this)
            }

            if (chooserDialog == null) {
                chooserDialog = ShareRightDialog(context)
                chooserDialog?.setDelegate(this)
            }

            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    if (context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                        chooserDialog?.close()
                    }
                    recordDialog?.show()
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    chooserDialog?.show()
                    if (context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                        recordDialog?.dismiss()
                    }
                }
            }

            presenter?.setToolbarShown(false)
        } else {
            if (context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                chooserDialog?.close()
                recordDialog?.dismiss()
            }
        }
    }

    /**
     * Each dialog is built once, only when a presenter exists, with the state
     * createBottomMenuState returns at that moment, and later calls reuse it. Showing follows the
     * same swap as showShareDialogs: shareDialog in portrait, infoDialog in landscape.
     */
    private fun updateDialogsForOrientation(orientation: Int, shown: Boolean) {
        presenter?.let {
            if (infoDialog == null) {
                infoDialog = MeetingControlDialog(context, it.createBottomMenuState())
            }
            if (shareDialog == null) {
                shareDialog = MeetingControlBottomSheet(context, it.createBottomMenuState())
            }
        }

        if (shown) {
            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    if (context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                        infoDialog?.close()
                    }
                    shareDialog?.show()
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    if (context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                        shareDialog?.dismiss()
                    }
                    infoDialog?.show()
                }
            }

            presenter?.setToolbarShown(false)
        } else {
            if (context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                shareDialog?.dismiss()
                infoDialog?.close()
            }
        }
    }

    /**
     * Drops every pending handler callback, then closes the four orientation-paired dialogs, but
     * only while the hosting Activity is alive; the TwoButtonDialog and ConfirmDialog fields are
     * not touched.
     */
    fun dismissAllDialogs() {
        handler.removeCallbacksAndMessages(null)
        if (context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
            shareDialog?.dismiss()
            recordDialog?.dismiss()
            infoDialog?.close()
            chooserDialog?.close()
        }
    }

    /**
     * Dispatches a grid tap by the item's current label, which is why each toggling action matches
     * both its start and stop text. Whiteboard, share, mark, hand and record close the sheet
     * first, and most of them hand off to a presenter permission check with a callback bound to
     * this view. Invite, call, voice mode and vote do not call hideShadowView here.
     */
    internal fun onMenuItemClicked(name: String) {
        if (name == context.getString(R.string.toolbar_whiteboard_open) ||
            name == context.getString(R.string.toolbar_whiteboard_close)) {
            val params = HashMap<String, String>()
            // The event name gets "_end" when isWhiteboard reports true, and the result is "host"
            // or "others" depending on canOperateRole.
            val eventName = if (presenter?.isWhiteboard() == true) {
                FRIDAY_EVENT_WHITEBOARD_NAME + "_end"
            } else {
                FRIDAY_EVENT_WHITEBOARD_NAME
            }
            params[FRIDAY_EVENT_RESULT_KEY] = if (presenter?.canOperateRole() == true) {
                FRIDAY_EVENT_RESULT_HOST_VALUE
            } else {
                FRIDAY_EVENT_RESULT_OTHERS_VALUE
            }
            FridayStatisticsModule.scheduleEvent(eventName, params)
            hideShadowView()
            presenter?.checkWhiteboardPermission(WhiteboardToggleAction(this, name))
        } else if (name == context.getString(R.string.toolbar_desktop_share) ||
            name == context.getString(R.string.toolbar_desktop_stop_share)) {
            val params = HashMap<String, String>()
            // Logs the action the tap intends: "true" when not sharing yet and "false" when
            // sharing; a null presenter counts as not sharing.
            params[FRIDAY_EVENT_RESULT_KEY] = (!(presenter?.isDesktopSharing() ?: false)).toString()
            FridayStatisticsModule.scheduleEvent(FRIDAY_EVENT_SHARE_SCREEN_NAME, params)
            hideShadowView()
            presenter?.checkShareAndWhiteboard(ShareScreenToggle(this))
        } else if (name == context.getString(R.string.toolbar_mark)) {
            FridayStatisticsModule.scheduleEvent(FRIDAY_EVENT_ANNOTATION_NAME)
            hideShadowView()
            presenter?.checkMarkPermission(MarkToggleAction(this))
        } else if (name == context.getString(R.string.member_hand_up) ||
            name == context.getString(R.string.member_hand_down)) {
            val params = HashMap<String, String>()
            // The logged value and the request are both the inverse of handRaised: with the hand
            // down, the tap logs "true" and asks to raise it.
            params[FRIDAY_EVENT_RESULT_KEY] = (!handRaised).toString()
            FridayStatisticsModule.scheduleEvent(FRIDAY_EVENT_HANDS_UP_NAME, params)
            hideShadowView()
            presenter?.requestSpeaking(!handRaised)
        } else if (name == context.getString(R.string.toolbar_invite)) {
            onInviteClicked()
        } else if (name == context.getString(R.string.toolbar_start_record) ||
            name == context.getString(R.string.toolbar_stop_record)) {
            hideShadowView()
            handleRecordToggle()
        } else if (name == context.getString(R.string.toolbar_call)) {
            FridayStatisticsModule.scheduleEvent(FRIDAY_EVENT_CALL_NAME)
            onCallClicked()
        } else if (name == context.getString(R.string.toolbar_voice_mode)) {
            FridayStatisticsModule.scheduleEvent(FRIDAY_EVENT_VOICE_MEETING_NAME)
            presenter?.setVoiceModeViewShown(true)
        } else if (name == context.getString(R.string.toolbar_vote)) {
            presenter?.setVoteViewShown(true)
        }
    }

    private fun showMenu() {
        if (bottomSheet?.state != BottomSheetBehavior.STATE_HIDDEN) {
            hideShadowView()
        }

        if (visibility != View.VISIBLE) {
            alpha = 0f
            visibility = View.VISIBLE
            animate().translationY(0f).alpha(1f).setDuration(animDuration.toLong())
                .setListener(null)
        }

        scheduleAutoHide()
    }

    private fun cancelAutoHide() {
        autoHideTimer?.dispose()
    }

    /**
     * Stopping needs canRecord and a confirmation, while starting calls doRecord directly. The
     * confirm dialog is built once, so the text picked from getRoleType at its first creation is
     * reused on later shows.
     */
    private fun handleRecordToggle() {
        val presenter = presenter ?: return
        if (presenter.isRecording()) {
            if (!presenter.canRecord()) {
                ToastManager.show(
                    context,
                    context.getString(R.string.only_host_can_record),
                    ToastManager.ToastPosition.CENTER
                )
                return
            }

            // 选择停止录制
            val content = if (presenter.getRoleType() == 1) {
                context.getString(R.string.confirm_record_end_title_organizers)
            } else {
                context.getString(R.string.confirm_record_end_title_host)
            }
            if (stopRecordDialog == null) {
                // Confirming runs DismissActionRunner with the presenter; the other button gets
                // NoOpAction.
                stopRecordDialog = TwoButtonDialog(
                    context,
                    context.getString(R.string.confirm_record_end_tip),
                    content,
                    DialogStore.DialogType.STOP_RECORD,
                    DismissActionRunner(presenter),
                    NoOpAction,
                    context.getString(R.string.button_end)
                )
            }
            stopRecordDialog?.show()
        } else {
            presenter.doRecord()
        }
    }

    /**
     * Only a user who cannot operate roles is blocked, and only while the meeting is locked; with
     * a null presenter both flags default to false, so the contact-list path runs. The shared
     * invite event is logged here on top of the call event the caller already logged.
     */
    private fun onCallClicked() {
        val canOperate = presenter?.canOperateRole() ?: false
        val isMeetingLocked = presenter?.isMeetingLocked() ?: false
        FridayStatisticsModule.scheduleEvent(FRIDAY_EVENT_NAME)
        if (!canOperate && isMeetingLocked) {
            showMeetingLockDialog()
        } else {
            presenter?.refreshContacts(true)
            presenter?.setContactListVisible(true)
        }
    }

    /**
     * Same lock rule as onCallClicked; when allowed, the invite URL is fetched again and the share
     * dialogs open for the current orientation.
     */
    private fun onInviteClicked() {
        val canOperate = presenter?.canOperateRole() ?: false
        val isMeetingLocked = presenter?.isMeetingLocked() ?: false
        FridayStatisticsModule.scheduleEvent(FRIDAY_EVENT_NAME)
        if (!canOperate && isMeetingLocked) {
            showMeetingLockDialog()
        } else {
            presenter?.fetchInviteUrl()
            showShareDialogs(resources.configuration.orientation,true)
        }
    }

    internal fun showHostForbidToast() {
        ToastManager.show(
            context,
            context.getString(R.string.toast_host_forbid),
            ToastManager.ToastPosition.CENTER
        )
    }

    /**
     * Built once and reused; this is the dialog shown instead of the call or invite flow when the
     * lock rule blocks the user.
     */
    private fun showMeetingLockDialog() {
        if (meetingLockDialog == null) {
            meetingLockDialog = TwoButtonDialog(
                context,
                context.getString(R.string.toast_meeting_lock_title),
                context.getString(R.string.toast_meeting_lock_subtext),
                DialogStore.DialogType.MEETING_LOCK,
                EmptyAction,
                EmptyCallback,
                context.getString(R.string.known),
                ""
            )
        }
        meetingLockDialog?.show()
    }

    /**
     * Stops the timer and detaches the presenter; after this every presenter call in this view is
     * skipped by its safe call.
     */
    fun release() {
        cancelAutoHide()

        presenter?.detachView()
        presenter = null
    }

    /**
     * With isChange true it applies the stop label, icon and color, otherwise the start label and
     * icon with white text. A null item changes nothing, but the adapter is still handed the list
     * again.
     */
    private fun updateMenuItem(
        item: MenuItem?,
        isChange: Boolean,
        start: String,
        stop: String,
        color: Int,
        start_res: Int,
        stop_res: Int
    ) {
        if (isChange) {
            item?.textColor = color
            item?.name = stop
            item?.resourceId = stop_res
        } else {
            item?.textColor = R.color.ml_color_FFFFFF
            item?.name = start
            item?.resourceId = start_res
        }

        adapter?.setDataSource(menuItems)
    }

    /**
     * Built once with the risk-control dialog type and reused; its dismiss action is a
     * FirstShareDismissAction bound to this view.
     */
    internal fun showShareTipDialog() {
        if (shareTipDialog == null) {
            shareTipDialog = ConfirmDialog(
                context, "\u63d0\u793a",
                context.getString(R.string.subtext_share_tip),
                false,
                "\u77e5\u9053\u4e86", DialogStore.DialogType.RISK_CONTROL,
                FirstShareDismissAction(this))
        }
        shareTipDialog?.show()
    }

}
