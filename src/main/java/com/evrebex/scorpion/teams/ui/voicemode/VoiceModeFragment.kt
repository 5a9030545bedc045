/*
 * Voice-mode screen that acts as the MVP view. The presenter is fetched in onAttach, RxPermissions
 * and a Handler are created in onCreate, and onCreateView inflates mView and wires listeners that
 * are built around this fragment. The mic, speaker and name setters search mView, so none of them
 * may run before onCreateView. Focus banners are found through a view cache that is cleared in
 * onDestroyView, and onDestroy stops the mic animation, drops pending Handler work and closes the
 * dialog.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.StringUtils
import com.tbruyelle.rxpermissions3.RxPermissions

class VoiceModeFragment : BaseFragment<VoiceModeView>(), VoiceModeView {

    companion object

    /**
     * Null if getPresenter() returns another type, so every use here goes through a safe call.
     */
    internal var presenter: VoiceModePresenter? = null
    internal lateinit var mRxPermissions: RxPermissions

    /**
     * Set to null in onDestroy, so any later posts are skipped by the safe call.
     */
    internal var handler: Handler? = null
    internal var dialog: TwoButtonDialog? = null
    private var animation: AnimationDrawable? = null
    /**
     * Instance flag: the close tip is shown and scheduled to hide only once per fragment, even if
     * the view is recreated.
     */
    internal var tipShow = false
    internal lateinit var mView: View


    /**
     * Returns the hosting activity; the cast throws while the fragment is detached.
     */
    override fun getContext(): Context = activity as Context

    override fun getMvpView(): VoiceModeView = this

    /**
     * 设置 发言者 名称
     * @param name String
     * @return Unit
     */
    override fun setSpeakerName(name: String) {
        mView.findViewById<AppCompatTextView>(R.id.tv_speaker).let {
            it.text = StringUtils.ellipsize(name, 20)
        }
    }

    /**
     * 回调
     * @param context Context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves presenter null rather than throwing when the presenter is of
        // another type.
        presenter = getPresenter() as? VoiceModePresenter
    }

    /**
     * 初始化
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRxPermissions = RxPermissions(this)
        // With no Looper given, the Handler uses the calling thread's looper, which is the main
        // thread for lifecycle callbacks.
        handler = Handler()
    }

    /**
     * 获得 fragment 视图
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @param savedInstanceState Bundle?
     * @return View?
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mView = inflater.inflate(R.layout.fragment_voice_mode, container, false)
        loadOnListener()
        return mView
    }

    /**
     * 添加view 触发事件监听
     * @return Unit
     */
    private fun loadOnListener() {
        // Shows the close tip and posts HideCloseTipTask to hide it after 3000 ms.
        if (!tipShow) {
            val closeView = mView.findViewById<AppCompatTextView>(R.id.tv_close)
            closeView.setVisibility(View.VISIBLE)
            handler?.postDelayed(HideCloseTipTask(this), 3000)
            tipShow = true
        }
        val clickMic: AppCompatImageView = mView.findViewById(R.id.ivMic)
        clickMic.setOnClickListener(AudioToggleClickListener(this))
        val clickTip: AppCompatTextView = mView.findViewById(R.id.tv_exit)
        clickTip.setOnClickListener(MuteClickListener(this))
        mView.setOnTouchListener(ReleaseTouchListener(this))

        //添加 closeTipButton和regain的监听事件
        mView.findViewById<ImageView>(R.id.closeTipButton).setOnClickListener(HideStatusClickListener(this))
        mView.findViewById<Button>(R.id.regainAudioButton).setOnClickListener(ActionClickListener(this))
    }

    //region ui state

    /**
     * 设置 开关麦克风 视图
     * @param micEnabled 麦克风开关状态：true 打开自己麦克风，false 关闭自己麦克风
     * @return Unit
     */
    override fun setMicOpen(micEnabled: Boolean) {
        var drawableResId: Int
        if (micEnabled) {
            mView.findViewById<AppCompatTextView>(R.id.tv_click).setText(getContext().resources.getString(R.string.text_click_close_mic))
            mView.findViewById<ImageView>(R.id.iv_bg).background = ContextCompat.getDrawable(getContext(), R.drawable.open_mic_animate)
            // The open-mic background is kept as an AnimationDrawable so it can be stopped when
            // the mic closes or in onDestroy.
            animation = mView.findViewById<AppCompatImageView>(R.id.iv_bg).background as AnimationDrawable?
            animation?.start()
            drawableResId = R.drawable.icon_mic_level_0
        } else {
            // Stop and release the animation before the static closed-mic background replaces it.
            animation?.stop()
            animation = null
            mView.findViewById<AppCompatTextView>(R.id.tv_click)
                .setText(getContext().resources.getString(R.string.text_click_open_mic))
            mView.findViewById<ImageView>(R.id.iv_bg).background = ContextCompat.getDrawable(getContext(), R.mipmap.ic_mic_close_bg)
            drawableResId = R.drawable.ic_mic_close
        }
        mView.findViewById<AppCompatImageView>(R.id.ivMic).also {
            it.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableResId))
        }
    }

    /**
     * 设置分享者
     * @param name String 分享者名称（或者标识）
     * @return Unit
     */
    override fun setMemberName(name: String) {
        mView.findViewById<AppCompatTextView>(R.id.tv_name).also { it.text = name }
    }

    /**
     * 设置分享者可见性
     * @param visibility Boolean  true 可见，false 不可见
     * @return Unit
     */
    override fun setNameVisible(visibility: Boolean) {
        val visibilityNumber = if (visibility) View.VISIBLE else View.INVISIBLE
        mView.findViewById<AppCompatTextView>(R.id.tv_name).also { it.visibility = visibilityNumber }
    }

    override fun setMicLevel(level: Int) {
        // Levels 0 to 3 each get their own icon; any other value, such as 7 or -1, shows level 4.
        val icon: Int = when (level) {
            0 -> R.drawable.icon_mic_level_0
            1 -> R.drawable.icon_mic_level_1
            2 -> R.drawable.icon_mic_level_2
            3 -> R.drawable.icon_mic_level_3
            else -> R.drawable.icon_mic_level_4
        }
        mView.findViewById<AppCompatImageView>(R.id.ivMic)
            .setImageDrawable(ContextCompat.getDrawable(getContext(), icon))
    }

    /**
     * Every view lookup here is a safe call, so without a fragment view the banner changes are
     * skipped.
     */
    override fun setFocusStatus(focusType: AudioFocusType) {
        when (focusType) {
            // Phone call: swap the lost-focus banner for the in-call banner and call
            // setAudioEnabled(false).
            AudioFocusType.PHONE -> {
                getCachedView(R.id.lostFocusStatus)?.let { it.visibility = View.GONE }
                getCachedView(R.id.inPhoneStatus)?.let { it.visibility = View.VISIBLE }
                presenter?.setAudioEnabled(false)
            }
            // The toast and the mute run if either banner is not GONE or audio is on. A view that
            // getCachedView cannot find gives null != GONE, which also counts. Both banners are
            // then hidden in every case.
            AudioFocusType.GAIN -> {
                //焦点恢复时弹窗提示
                if (getCachedView(R.id.inPhoneStatus)?.visibility != View.GONE
                    || getCachedView(R.id.lostFocusStatus)?.visibility != View.GONE
                    || presenter?.isAudioEnabled() == true) {
                    ToastManager.show(
                        getContext(),
                        getString(R.string.tip_audio_focus_regain),
                        ToastManager.ToastPosition.CENTER
                    )
                    presenter?.setAudioEnabled(false)
                }
                getCachedView(R.id.inPhoneStatus)?.let { it.visibility = View.GONE }
                getCachedView(R.id.lostFocusStatus)?.let { it.visibility = View.GONE }
            }
            // Shows the lost-focus banner and the regain button, hides the phone banner, and
            // leaves audio as it is.
            AudioFocusType.VOIP, AudioFocusType.OTHER_APP -> {
                getCachedView(R.id.lostFocusStatus)?.let { it.visibility = View.VISIBLE }
                getCachedView(R.id.regainAudioButton)?.let { it.visibility = View.VISIBLE }
                getCachedView(R.id.inPhoneStatus)?.let { it.visibility = View.GONE }
            }

            else -> {}
        }
    }

    /**
     * Id-to-view cache, created on the first lookup and emptied by clearCache when the view is
     * destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun clearCache() {
        viewCache?.clear()
    }

    private fun getCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        // A cached null counts as a miss, so an id that was not found is searched again.
        var v = viewCache?.get(viewId)
        if (v == null) {
            // With no fragment view, nothing is cached and null is returned.
            val rootV = view ?: return null
            v = rootV.findViewById(viewId)
            viewCache?.set(viewId, v)
        }
        return v
    }


    /**
     * fragment 生命周期，销毁
     * @return Unit
     */
    override fun onDestroy() {
        animation?.stop()
        animation = null
        // A null token removes every pending callback, including HideCloseTipTask, which would
        // otherwise touch mView after destruction.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        dialog?.close()
        dialog = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        activity?.let {
            // Locks the hosting activity to portrait each time the fragment starts.
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so a recreated view must be searched
        // afresh.
        clearCache()
    }
    //endregion

}
