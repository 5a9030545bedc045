/*
 * Fragment that implements WaitingRoomView: it inflates the waiting-room layout, loads the
 * background image and wires the mic, camera and leave buttons. The setter methods fill texts,
 * icons and the logo, and user actions go to the delegate registered through setDelegate. A mic
 * tap asks the delegate to toggle the mic and passes an action for the case where permission is
 * missing. That action shows a top tip banner, then either opens a go-to-settings dialog if the
 * permission was denied or requests RECORD_AUDIO at runtime. onCreate must run before
 * onCreateView, and onCreateView before any setter, because both build state those later calls
 * read.
 */
package com.evrebex.scorpion.teams.ui.waitroom.fragment

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.permission.AppSettingsLauncher
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.util.ClickThrottle
import com.synevel.logger.Logger
import com.tbruyelle.rxpermissions3.RxPermissions

class WaitingRoomFragment : BaseFragment<WaitingRoomView>(), WaitingRoomView {
    /**
     * Assigned in onCreateView; every setter and showTopTipDialog reads it, so calling them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mView: View

    /**
     * Created in onCreate; passed to the delegate on each toggle and used to request RECORD_AUDIO.
     */
    internal var permissions: RxPermissions? = null
    /**
     * Null until setDelegate is called; handlers use safe calls, so earlier mic taps only log the
     * statistic and pass the throttle.
     */
    internal var delegate: WaitingRoomDelegate? = null
    /**
     * Built on the first denied mic tap and reused for later ones.
     */
    private var micPermissionDialog: TwoButtonDialog? = null
    internal var tipDialog: TwoButtonDialog? = null


    companion object {
        private const val TAG = "WaitingRoomFragment"
    }

    /**
     * Valid only while attached to an activity; the cast fails when activity is null.
     */
    override fun getContext(): Context = activity as Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before the view exists, so it is ready when any click handler runs.
        permissions = RxPermissions(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout is not attached to the container here, because the fragment system adds the
        // returned view.
        mView = inflater.inflate(R.layout.fragment_waiting_room, container, false)
        // The same bundled image is used as the placeholder, so the area is never blank while
        // loading.
        Glide.with(context).load(R.mipmap.ic_waiting_room_bg)
            .placeholder(R.mipmap.ic_waiting_room_bg)
            .centerCrop()
            .into(mView.findViewById<ImageView>(R.id.ivBg))
        // Runs after inflation because every handler looks its views up in mView.
        bindClickListeners()
        return mView
    }

    private fun bindClickListeners() {
        mView.findViewById<View>(R.id.ivMicLayout).setOnClickListener {
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_waitingRoom_onMicrophone")
            // The statistic is scheduled before this check, so taps the throttle rejects are still
            // counted.
            if (!ClickThrottle.allowEvery500ms()) return@setOnClickListener
            // The lambda is the action the delegate runs when the mic cannot be turned on for lack
            // of permission.
            delegate?.toggleMicrophone(permissions) {

                showTopTipDialog(
                    R.drawable.ic_green_mic,
                    getString(R.string.tip_top_mic_title),
                    getString(R.string.tip_top_mic_text)
                )
                // This is null when there is no delegate, and null is handled like false, so it
                // falls through to the runtime request.
                val deniedPermission = delegate?.isMicPermissionDenied()
                if (deniedPermission == true) {
                    // The bg view is shown behind the dialog; the dismiss callback hides it again.
                    mView.findViewById<View>(R.id.bg).visibility = View.VISIBLE
                    if (micPermissionDialog == null) {
                        val context = this.context
                        micPermissionDialog = TwoButtonDialog(
                            context,
                            context.getString(R.string.title_no_mic_permission),
                            context.getString(
                                R.string.subtext_no_mic_permission
                            ),
                            DialogStore.DialogType.MIC_AUDIO_PERMISSION,
                            {
                                // Runs only if a delegate is still set; inside run, this is the
                                // delegate, hence the qualified fragment context.
                                delegate?.run {
                                    AppSettingsLauncher.launch(this@WaitingRoomFragment.context)
                                }
                            },
                            { },
                            context.getString(R.string.float_permission_confirm),
                            context.getString(R.string.permission_cancel),
                            false,
                            0f
                        )
                        // Dismissal hides both the bg view and the rlPermission banner that
                        // showTopTipDialog revealed.
                        micPermissionDialog?.setDismissCallback {
                            mView.findViewById<View>(R.id.bg).visibility = View.GONE
                            mView.findViewById<View>(R.id.rlPermission).visibility = View.GONE
                        }
                    }
                    micPermissionDialog?.show()
                } else {
                    // The banner is hidden whatever the result; a grant retries the toggle, and a
                    // refusal records RECORD_AUDIO as denied.
                    permissions?.request(Manifest.permission.RECORD_AUDIO)
                        ?.subscribe { value: Boolean ->
                            Logger.verbose("audio permission status change to : $value")
                            mView.findViewById<View>(R.id.rlPermission).visibility = View.GONE
                            if (value) {
                                // An empty action keeps a second failure from showing the tip or
                                // requesting again.
                                delegate?.toggleMicrophone(permissions) {}
                            } else {
                                delegate?.updateDeniedPermissions("RECORD_AUDIO")
                            }
                        }


                }
            }
        }
        // Camera and leave taps go to separate listener objects that receive this fragment.
        mView.findViewById<View>(R.id.ivCameraLayout).setOnClickListener(CameraToggleClickListener(this))

        mView.findViewById<View>(R.id.tvLeave).setOnClickListener(LeaveClickListener(this))
    }

    /**
     * Sets the icon's activated state and picks the open or closed label to match.
     */
    override fun setCameraEnabled(enabled: Boolean) {
        mView.findViewById<ImageView>(R.id.ivCamera).isActivated = enabled
        if (enabled) {
            mView.findViewById<TextView>(R.id.tvCamera).text = getString(R.string.text_camera_has_open)
        } else {
            mView.findViewById<TextView>(R.id.tvCamera).text = getString(R.string.text_camera_has_close)
        }
    }

    override fun setTopic(topic: String) {
        mView.findViewById<TextView>(R.id.tvWaitText).text = topic
    }

    override fun setTitle(title: String) {
        Logger.warn(TAG, "setTitle title $title")
        mView.findViewById<TextView>(R.id.tvTitle).text = title
    }

    override fun setMicEnabled(enabled: Boolean) {
        mView.findViewById<ImageView>(R.id.ivMic).isActivated = enabled
        if (enabled) {
            mView.findViewById<TextView>(R.id.tvMic).text = getString(R.string.text_microphone_has_open)
        } else {
            mView.findViewById<TextView>(R.id.tvMic).text = getString(R.string.text_microphone_has_close)
        }
    }

    override fun setDescription(text: String) {
        Logger.warn(TAG, "setDescription text $text")
        mView.findViewById<TextView>(R.id.tvSubText).text = text
    }

    override fun setNumber(code: String) {
        mView.findViewById<TextView>(R.id.tvNumber).text = code
    }

    /**
     * Taps have no delegate effect until this is called.
     */
    override fun setDelegate(delegate: WaitingRoomDelegate) {
        this.delegate = delegate
    }

    override fun getMvpView(): WaitingRoomView = this

    /**
     * Fills the banner texts and icon and makes rlPermission visible; the mic result handler or
     * dialog dismissal hides it.
     */
    internal fun showTopTipDialog(imageId: Int, topTitle: String, topSubText: String) {
        Logger.warn(
            TAG,
            "showTopTipDialog imageId: $imageId topTitle $topTitle topSubText $topSubText"
        )
        mView.findViewById<TextView>(R.id.topTitle).text = topTitle
        mView.findViewById<TextView>(R.id.topSubText).text = topSubText
        // The icon is set as the view's background, not as an image source.
        mView.findViewById<View>(R.id.logo).background = ContextCompat.getDrawable(context, imageId)
        mView.findViewById<View>(R.id.rlPermission).visibility = View.VISIBLE
    }

    /**
     * 显示Logo图片
     */
    override fun setLogo(url: String) {
        // An empty URL skips Glide and shows the bundled logo directly; a failed load falls back
        // to the same image through error().
        if (url.isNotEmpty()) {
            // Glide.with(this) ties the request to the fragment's lifecycle.
            Glide.with(this).load(url)
                .placeholder(R.mipmap.ic_wait_room_logo)
                .error(R.mipmap.ic_wait_room_logo)
                .into(mView.findViewById<ImageView>(R.id.ivLogo))
        } else {
            mView.findViewById<ImageView>(R.id.ivLogo).setImageResource(R.mipmap.ic_wait_room_logo)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
