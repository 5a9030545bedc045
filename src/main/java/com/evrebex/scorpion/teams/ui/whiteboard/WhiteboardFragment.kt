/*
 * Hosts the meeting whiteboard in a container and switches between two boards: a web engine from
 * the presenter, or the RemoteBoardManager2 singleton. The presenter, read in onAttach, drives the
 * fragment through the WhiteboardView methods. applyConferenceMode attaches the chosen board and
 * its callbacks, and detachWhiteboard undoes this for the board kind stored in isWebBoard. Board
 * callbacks flow back the other way: edit and loading changes, the clear action and expand clicks
 * go to the presenter or the view. The lock hint is shown through BoardStateCallback, and handler
 * message 1 turns it off again.
 */
package com.evrebex.scorpion.teams.ui.whiteboard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.conference.whiteboard.WhiteboardCallback
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger
import com.synevel.remoteboard.ActionCallback
import com.synevel.remoteboard.RemoteBoardManager2
import me.jessyan.autosize.utils.AutoSizeUtils
import me.jessyan.autosize.utils.ScreenUtils

/**
 * 会议中的白板页面（MeetingActivity 的 FRAGMENT_WHITEBOARD）：网页白板（WhiteboardWebEngine）
 * 或原生白板（RemoteBoardManager2），以及锁定/多人提示。
 */
class WhiteboardFragment : BaseFragment<WhiteboardView>(), WhiteboardView, WhiteboardCallback, ActionCallback {

    var whiteboardPresenter: WhiteboardFragmentPresenter? = null

    /** 提示显示/隐藏动画：淡入 500 ms，淡出 1000 ms */
    val showAnimation: Animation = AlphaAnimation(0.0f, 1.0f).apply { duration = 500 }
    val hideAnimation: Animation = AlphaAnimation(1.0f, 0.0f).apply { duration = 1000 }

    /**
     * One instance is shared by the native board's lock listener and the handler, so both act on
     * the same hint.
     */
    private val boardStateCallback = BoardStateCallback(this)

    /** 消息 1：隐藏多人提示（setLocked(true) 后 1.5 s 发出） */
    val handler = Handler(Looper.getMainLooper()) {
        if (it.what == 1) boardStateCallback.setLocked(false)
        // Returning true marks every message as handled; messages other than 1 do nothing.
        true
    }

    /**
     * Remembers which board applyConferenceMode attached, so detachWhiteboard releases the same
     * kind.
     */
    private var isWebBoard = false

    private var clearDialog: TwoButtonDialog? = null

    override fun getMvpView(): WhiteboardView = this

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? leaves the presenter null instead of throwing when it is of another type. Every
        // later use goes through ?., so those calls then do nothing.
        whiteboardPresenter = getPresenter() as? WhiteboardFragmentPresenter
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_meeting_whiteboard, container, false)
        // 白板未消费的触摸在抬起时切换底部工具栏
        rootView.findViewById<FrameLayout>(R.id.whiteboardContainer).setOnTouchListener(TouchUpListener(this))
        return rootView
    }

    override fun setWhiteboardUrl(url: String) {
        whiteboardPresenter?.getWhiteboardService()?.setUrl(url)
    }

    /**
     * Runs on every attach of the presenter (onResume): the board view is added to the container
     * and the stored write mode applied to it.
     */
    override fun applyConferenceMode(isWebBoard: Boolean) {
        Logger.verbose(TAG, "applyConferenceMode isWebBoard: $isWebBoard")
        this.isWebBoard = isWebBoard
        // Before onCreateView, or once the view is gone, there is no container and nothing is
        // attached, but isWebBoard has already been updated.
        val container = view?.findViewById<FrameLayout>(R.id.whiteboardContainer) ?: return
        // Clears the board added by an earlier call, so repeated resumes don't stack board views.
        container.removeAllViews()
        if (isWebBoard) {
            // Without a web engine, the method returns here and applyWritePermission is not
            // reached.
            val engine = whiteboardPresenter?.getWhiteboardService() ?: return
            engine.setCallback(this)
            container.addView(engine.getRootView())
        } else {
            // The singleton is initialised on each apply before its view is taken; its listeners
            // are then pointed at this fragment's objects.
            RemoteBoardManager2.INSTANCE.init(requireActivity(), requireContext().applicationContext, true)
            container.addView(RemoteBoardManager2.INSTANCE.whiteboardView)
            RemoteBoardManager2.INSTANCE.setLockEventListener(boardStateCallback)
            RemoteBoardManager2.INSTANCE.setLoadingCallback(LoadingCallback(this))
            RemoteBoardManager2.INSTANCE.setRemoteListener(this)
        }
        // Runs last so the write mode applies to the board that was just attached.
        whiteboardPresenter?.applyWritePermission()
    }

    override fun detachWhiteboard() {
        view?.findViewById<FrameLayout>(R.id.whiteboardContainer)?.removeAllViews()
        if (isWebBoard) {
            // Clearing the callback stops the engine from calling into this fragment while it is
            // detached.
            whiteboardPresenter?.getWhiteboardService()?.setCallback(null)
        } else {
            RemoteBoardManager2.INSTANCE.setRemoteListener(null)
            RemoteBoardManager2.INSTANCE.suspend()
        }
        // Drops any pending hide message, so it can't fire after the board is detached.
        handler.removeMessages(1)
    }

    /** 工具栏显示时，锁定提示下移到状态栏与工具栏之下 */
    override fun updateLockInfoMargin(toolbarShown: Boolean) {
        val lockInfoText = view?.findViewById<TextView>(R.id.boardLockInfoText) ?: return
        val params = lockInfoText.layoutParams as RelativeLayout.LayoutParams
        // Worked example: with the toolbar hidden the margin is 60 pt; shown, it adds the status
        // bar height plus 88 pt, e.g. 60 pt + 24 px + 88 pt.
        var top = AutoSizeUtils.pt2px(requireContext(), 60f)
        if (toolbarShown) {
            top += ScreenUtils.getStatusBarHeight() + AutoSizeUtils.pt2px(requireContext(), 88f)
        }
        // Only the top margin changes; reassigning layoutParams makes the text view lay out again.
        params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin)
        lockInfoText.layoutParams = params
    }

    override fun updateLockState(locked: Boolean) {
        boardStateCallback.setLocked(locked)
    }

    fun setLoadingVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.boardLoadingView)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 原生白板工具栏的清空按钮：确认后在有网络时清空 */
    override fun onAction() {
        // The dialog is built on the first clear tap and reused for later ones.
        if (clearDialog == null) {
            clearDialog = TwoButtonDialog(
                requireContext(),
                getString(R.string.title_clear_whiteboard),
                getString(R.string.subtext_clear_whiteboard),
                DialogStore.DialogType.CLEAR_WHITEBOARD,
                NetworkCheckAction(this),
                EmptyAction.EMPTY
            )
        }
        clearDialog?.show()
    }

    override fun onEditStatusChanged(isEdit: Boolean) {
        // The board's edit state becomes the write mode through the presenter.
        whiteboardPresenter?.updateWriteMode(isEdit)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        setLoadingVisible(isLoading)
    }

    /** 网页白板非编辑状态下点击页面：切换底部工具栏 */
    override fun onExpandClick() {
        whiteboardPresenter?.toggleToolbar()
    }

    companion object {
        private const val TAG = "WhiteboardFragment"
    }
}
