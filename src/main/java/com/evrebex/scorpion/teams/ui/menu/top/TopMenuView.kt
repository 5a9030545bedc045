/*
 * A meeting top toolbar that inflates its layout, forwards button clicks to a TopMenuPresenter and
 * is driven back by the presenter through the TopMenuView2 overrides. setPresenter attaches the
 * view before asking the presenter to subscribe to data, and every presenter call is null-safe, so
 * clicks before attachment or after release do nothing. Dialogs are kept in fields, created on
 * first use and reused, and dismissals are skipped while the hosting Activity is finishing or
 * destroyed. Showing the menu arms a three-second auto-hide timer, and hiding, pausing or
 * re-showing cancels or re-arms it.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordingState
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.permission.FloatPermissionManager
import com.evrebex.scorpion.teams.ui.dialog.customdialog.OneButtonDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.SelectDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.ui.dialog.meetinginfo.MeetingInfoLandscapeDialog
import com.evrebex.scorpion.teams.ui.dialog.meetinginfo.MeetingInfoSheet
import com.evrebex.scorpion.teams.ui.exitmeeting.ExitMeetingDialog
import com.evrebex.scorpion.teams.util.ClickThrottle
import com.evrebex.scorpion.teams.util.StringUtils
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxSpeakerDeviceInfo
import com.fenranor.maxme.model.MaxSpeakerType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import me.jessyan.autosize.utils.ScreenUtils

class TopMenuView @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), TopMenuView2, View.OnClickListener {

    /**
     * Platform short animation time, shared by the slide-in and slide-out animations.
     */
    private val animDuration = resources.getInteger(android.R.integer.config_shortAnimTime)

    /**
     * Portrait meeting-info sheet; updateMeetingInfoDialogs shows it in portrait and dismisses it
     * in landscape.
     */
    private var meetingInfoDialog: MeetingInfoSheet? = null

    private var leaveMeetingDialog: ExitMeetingDialog? = null

    /**
     * Landscape counterpart of meetingInfoDialog, built from its own controller instance.
     */
    private var meetingInfoController: MeetingInfoLandscapeDialog? = null

    private var spaceFullDialog: OneButtonDialog? = null

    private var endMeetingDialog: TwoButtonDialog? = null

    private var audioModeDialog: SelectDialog<MaxSpeakerDeviceInfo>? = null

    /**
     * Pending auto-hide subscription. cancelTimer disposes it but leaves the reference in place,
     * and disposing it a second time has no effect.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Null until setPresenter and again after releasePresenter.
     */
    private var presenter: TopMenuPresenter? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflates into this view itself, so the layout's children become direct children of this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_top_menu, this)
        val statusBar: View = findViewById(R.id.statusBar)
        val params = statusBar.layoutParams
        // Sizes the spacer to the system status bar height so the toolbar content sits below the
        // status bar.
        params.height = ScreenUtils.getStatusBarHeight()
        statusBar.layoutParams = params

        findViewById<TextView>(R.id.leaveMeeting).setOnClickListener(this)
        findViewById<ImageView>(R.id.moveToBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.switchCamera).setOnClickListener(this)
        findViewById<ImageView>(R.id.switchAudio).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.meetingNumberLayout).setOnClickListener(this)
        // The presenter is still null at this point, so this always hides the share labels on
        // construction.
        updateShareVisibility(context.resources.configuration.orientation)
    }



    /**
     * Releasing first detaches any previous presenter. attachView runs before subscribeData so
     * data emitted on subscription finds a view.
     */
    fun setPresenter(presenter: TopMenuPresenter) {
        releasePresenter()
        this.presenter = presenter
        this.presenter?.attachView(this)
        this.presenter?.subscribeData()
    }

    fun releasePresenter() {
        presenter?.detachView()
        presenter = null
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.moveToBack -> {
                // Moving to the background needs the overlay permission first
                if (!FloatPermissionManager.canDrawOverlays(context)) {
                    FloatPermissionManager.requestPermission(context)
                    return
                }
                presenter?.navigateBack()
            }
            R.id.leaveMeeting -> {
                // The statistics event is scheduled before the presenter handles the leave flow.
                FridayStatisticsModule.scheduleEvent("mob_inMeeting_exit")
                presenter?.leaveMeeting()
            }
            R.id.switchCamera -> {
                presenter?.switchCamera()
                // Restarts auto-hide so the menu stays up for a while after the tap.
                presenter?.restartAutoHide()
            }
            R.id.meetingNumberLayout -> {
                FridayStatisticsModule.scheduleEvent("mob_inMeeting_information")
                // Passing true forces the info dialog for the current orientation to open.
                updateMeetingInfoDialogs(resources.configuration.orientation, true)
            }
            R.id.switchAudio -> {
                // Returns early when throttled or when the presenter reports the audio focus
                // seized, so in either case no device is switched and no dialog opens.
                if (!ClickThrottle.allowEvery300ms() || presenter?.isAudioFocusSeized() == true) {
                    return
                }
                // Keeps only enabled devices and copies them into a new ArrayList. The result is
                // null when there is no presenter or it returns no device list.
                val speakerList = presenter?.getSpeakerDevices()?.filter {
                    it.isEnable == true
                }?.run {
                    val l = ArrayList<MaxSpeakerDeviceInfo>()
                    l.addAll(this)
                    l
                }
                Logger.warn(TAG, "switchAudio click speakerList size ${speakerList?.size}")
                speakerList ?: return
                val currentSpeaker: MaxSpeakerType? = presenter?.getSpeakerType()
                // Three or more devices open a picker. With exactly two, the first device that
                // differs from the current type is chosen. For example, with [EARPIECE, SPEAKER]
                // and EARPIECE current, index 1 is selected, and with any other current type index
                // 0 is selected.
                if (speakerList.size > 2) {
                    showAudioModeDialog(speakerList)
                } else if (speakerList.size == 2) {
                    if (speakerList[0].subType != currentSpeaker) {
                        presenter?.selectSpeaker(speakerList[0].subType, speakerList[0].guid)
                    } else {
                        presenter?.selectSpeaker(speakerList[1].subType, speakerList[1].guid)
                    }
                    presenter?.restartAutoHide()
                } else if (speakerList.size == 1) {
                    if (speakerList[0].subType != currentSpeaker) {
                        presenter?.selectSpeaker(speakerList[0].subType, speakerList[0].guid)
                        presenter?.restartAutoHide()
                    }
                } else {
                    // Reached only for an empty filtered list, for example when every device is
                    // disabled.
                    Logger.wtf(TAG, "speakerList is less than 1")
                }
            }
        }
    }


    /**
     * The share labels are visible only in landscape while the presenter reports a desktop-share
     * subscription. Orientation values other than portrait or landscape leave them as they are in
     * that branch.
     */
    private fun updateShareVisibility(orientation: Int) {
        when {
            presenter?.isDesktopShareSubscriber() == true -> {
                when (orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        findViewById<TextView>(R.id.shareUser).visibility = View.GONE
                        findViewById<TextView>(R.id.shareTip).visibility = View.GONE
                    }
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        findViewById<TextView>(R.id.shareUser).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.shareTip).visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                findViewById<TextView>(R.id.shareUser).visibility = View.GONE
                findViewById<TextView>(R.id.shareTip).visibility = View.GONE
            }
        }
    }

    /**
     * Closes only the audio device picker. The field keeps its reference, so the next
     * showAudioModeDialog replaces it.
     */
    override fun dismissDialog() {
        Logger.warn(TAG, "closeAudioModeDialog mRvDialog ${audioModeDialog?.hashCode()}")
        audioModeDialog?.close()

    }

    override fun setMenuShown(show: Boolean) {
        if (show) {
            showAnimated()
        } else {
            hideAnimated()
        }
    }

    /**
     * Copies the devices into a fresh list, closes any open picker and then opens a new one. The
     * toolbar is then hidden so the picker is not covered.
     */
    private fun showAudioModeDialog(speakerList: List<MaxSpeakerDeviceInfo>) {
        if (speakerList.isEmpty()) {
            return
        }
        val deviceList = arrayListOf<MaxSpeakerDeviceInfo>()
        speakerList.forEach {
            deviceList.add(it)
        }
        if (deviceList.isEmpty()) {
            return
        }
        dismissDialog()
        // The row binder and selection listener both receive this view.
        val viewBinder = SpeakerDeviceBinder(this)
        val selectListener = SpeakerDeviceSelectListener(this)
        audioModeDialog = SelectDialog(context, deviceList, viewBinder, selectListener)
        Logger.warn(TAG, "showAudioModeDialog show mRvDialog ${audioModeDialog?.hashCode()}")
        audioModeDialog?.show()
        presenter?.setToolbarVisibleState(false)
    }

    override fun setSwitchCameraShow(show: Boolean) {
        findViewById<ImageView>(R.id.switchCamera).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Switches the button text between the exit and leave strings. Moving to the leave label also
     * dismisses an open leave dialog if the Activity is still alive.
     */
    override fun setExitLabelShown(exit: Boolean) {
        val leaveMeeting: TextView = findViewById(R.id.leaveMeeting)
        leaveMeeting.text = context.getString(if (exit) R.string.toolbar_exit else R.string.toolbar_leave)
        if (!exit && context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
            leaveMeetingDialog?.dismiss()
        }
    }



    override fun setMeetingNumber(number: String) {
        val btn: TextView = findViewById(R.id.meetingNumber)
        // The number is passed through StringUtils.insertSpaces before being placed into the title
        // format string.
        btn.text = resources.getString(R.string.title_meetingNumber, StringUtils.insertSpaces(number))
    }

    override fun setRecordingShown(show: Boolean) {
        val container: LinearLayout = findViewById(R.id.recordingLayout)
        container.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setSpeakerType(mode: MaxSpeakerType) {
        val switchAudio = findViewById<ImageView>(R.id.switchAudio)
        // Speaker types not listed here fall back to the loudspeaker icon.
        val resId = when (mode) {
            MaxSpeakerType.EARPIECE -> R.drawable.ic_handset_mode
            MaxSpeakerType.BLUETOOTH -> R.drawable.ic_bluetooth_mode
            MaxSpeakerType.WIRED_HEADSET -> R.drawable.ic_headphone_mode
            else -> R.drawable.ic_speaker_mode
        }
        switchAudio.setImageResource(resId)
    }

    /**
     * An empty or null name hides both share labels. Otherwise the name gets a trailing space and
     * the orientation rule decides visibility, so the labels can still stay hidden.
     */
    override fun setSpeakerName(nickname: String?) {
        if (nickname.isNullOrEmpty()) {
            findViewById<TextView>(R.id.shareUser).visibility = View.GONE
            findViewById<TextView>(R.id.shareTip).visibility = View.GONE
        } else {
            (findViewById<TextView>(R.id.shareUser)).apply {
                text = "$nickname "
                updateShareVisibility(context.resources.configuration.orientation)
            }
        }
    }

    fun onConfigChanged(newConfig: Configuration) {
        val configOrientation = newConfig.orientation
        // If either info dialog is open, the matching one is reopened for the new orientation. For
        // example, an open portrait sheet followed by a rotation to landscape dismisses the sheet
        // and shows the landscape dialog.
        val isShowingDialog = meetingInfoDialog?.isShowing ?: false || meetingInfoController?.isShowing() ?: false
        updateMeetingInfoDialogs(configOrientation, isShowingDialog)
        updateShareVisibility(newConfig.orientation)
    }

    override fun showLeaveMeetingDialog(leaveMeeting: () -> Unit, dismissMeeting: () -> Unit) {
        // Built only once, so the callbacks from the first call are the ones kept. Lambdas passed
        // on later calls are not used while the cached dialog exists.
        if (leaveMeetingDialog == null) {
            leaveMeetingDialog = ExitMeetingDialog(context, leaveMeeting, dismissMeeting).apply {
                // The dismiss listener gets this view, which lets it reach the presenter and the
                // dialog field through the companion accessors.
                setOnDismissListener(TopMenuDismissListener(this@TopMenuView))
            }
        }
        leaveMeetingDialog?.show()
        presenter?.setToolbarVisibleState(false)
    }

    override fun showConfirmDialog(dismissMeeting: () -> Unit) {
        if (endMeetingDialog == null) {
            val title = context.getString(R.string.end_meeting_title)
            val msg = context.getString(R.string.end_meeting_content)
            // Cached like the leave dialog, so only the first dismissMeeting callback is bound.
            // The second button is a no-op.
            endMeetingDialog = TwoButtonDialog(context, title, msg, DialogStore.DialogType.UNSPECIFIED,
                    { dismissMeeting() }, { })
        }
        endMeetingDialog?.show()
    }

    override fun scheduleAutoHide() {
        // The auto-hide timer is armed only while this view is visible and the presenter reports
        // the extended toolbar as not shown. A null presenter gives null, which is not false, so
        // nothing is scheduled.
        if (visibility != View.VISIBLE || presenter?.isExtendedToolbarShown() != false) {
            return
        }
        // Clears any earlier timer so only one hide is ever pending.
        cancelTimer()
        // After three seconds the toolbar is hidden on the main thread. The presenter is read when
        // the timer fires, so a presenter released in the meantime means nothing happens.
        timerDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(interval: Long?) {
                        getPresenter(this@TopMenuView)?.setToolbarVisibleState(false)
                    }
                })
    }

    private fun hideAnimated() {
        // Cancels the timer so a pending auto-hide does not fire during or after the slide-out.
        cancelTimer()
        // Slides up by the view's own height while fading out. The end-of-animation work belongs
        // to AnimatorEndHideListener.
        animate().translationY(-height.toFloat())
                .alpha(0f)
                .setDuration(animDuration.toLong())
                .setListener(AnimatorEndHideListener(this))
    }

    private fun showAnimated() {
        // Only animates when not already visible. It starts fully transparent and slides back to
        // translation 0.
        if (visibility != View.VISIBLE) {
            alpha = 0f
            visibility = View.VISIBLE
            animate().translationY(0f)
                    .alpha(1f)
                    .setDuration(animDuration.toLong())
                    .setListener(null)
        }
        // These run even when already visible, so a repeated show brings the menu to the front and
        // restarts the three-second timer.
        bringToFront()
        scheduleAutoHide()
    }

    private fun cancelTimer() {
        timerDisposable?.dispose()
    }

    /**
     * Pausing cancels the pending hide. Resuming on a visible menu re-arms the timer rather than
     * hiding the menu at once.
     */
    override fun setAutoHidePaused(paused: Boolean) {

        // Pausing cancels the pending hide. Resuming on a visible menu does not hide it at once;
        // it re-arms the delayed hide instead.
        if (paused) {
            cancelTimer()
        } else if (visibility == View.VISIBLE) {
            scheduleAutoHide()
        }
    }

    /**
     * Acts only on SPACE_FULL. Null and every other state are ignored, and the same dialog is
     * shown again each time.
     */
    override fun updateRecordingStatus(state: RecordingState?) {
        if (RecordingState.SPACE_FULL == state) {
            if (spaceFullDialog == null) {
                val msg = context.getString(R.string.text_record_space_full)
                spaceFullDialog = OneButtonDialog(context, msg)
            }
            spaceFullDialog?.show()
        }
    }

    private fun updateMeetingInfoDialogs(orientation: Int, isShowingDialog: Boolean) {
        // Both dialogs are created the first time a presenter is present, each with its own
        // controller. Without a presenter they stay null and the show calls below do nothing.
        if (presenter != null) {
            if (meetingInfoController == null) {
                meetingInfoController = MeetingInfoLandscapeDialog(context, presenter!!.createMeetingInfoController())
            }
            if (meetingInfoDialog == null) {
                meetingInfoDialog = MeetingInfoSheet(context, presenter!!.createMeetingInfoController())
            }
        }
        // Opens the dialog for the orientation and closes the other one. Orientations other than
        // portrait or landscape show nothing but still hide the toolbar.
        if (isShowingDialog) {
            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    if (context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                        meetingInfoController?.close()
                    }
                    meetingInfoDialog?.show()
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    if (context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                        meetingInfoDialog?.dismiss()
                    }
                    meetingInfoController?.show()
                }
            }
            presenter?.setToolbarVisibleState(false)
        } else {
            // When no dialog should be showing, both are closed, but only while the Activity is
            // alive.
            if (context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                meetingInfoDialog?.dismiss()
                meetingInfoController?.close()
            }
        }
    }

    /**
     * Closes every dialog this view holds, including the audio picker. If the Activity is
     * finishing or destroyed, it closes none of them.
     */
    fun dismissDialogs() {
        if (context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
            leaveMeetingDialog?.dismiss()
            meetingInfoDialog?.dismiss()
            meetingInfoController?.close()
            endMeetingDialog?.close()
            spaceFullDialog?.close()
            dismissDialog()
        }
    }

    companion object {
        private const val TAG = "TopMenuView"

        // Accessors for the listener classes of this package
        fun getPresenter(view: TopMenuView): TopMenuPresenter? {
            return view.presenter
        }

        /**
         * Lets the listener classes replace or clear the cached leave dialog. Setting it to null
         * makes showLeaveMeetingDialog build a new one with fresh callbacks.
         */
        fun setLeaveMeetingDialog(view: TopMenuView, dialog: ExitMeetingDialog?) {
            view.leaveMeetingDialog = dialog
        }
    }
}
