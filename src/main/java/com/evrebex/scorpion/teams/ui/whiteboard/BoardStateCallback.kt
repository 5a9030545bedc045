/*
 * Shows and hides two hint labels on the whiteboard fragment when board lock events arrive. Each
 * call looks up its label again and returns early once the fragment has no view. A label slides in
 * only if it is not already visible, and slides out only if it is, so repeated events do not
 * replay the animation.
 */
package com.evrebex.scorpion.teams.ui.whiteboard

import android.view.View
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.synevel.remoteboard.LockEventListener

/**
 * 白板/标注锁相关能力的回调实现，负责更新状态提示 UI。
 */
class BoardStateCallback(private val fragment: WhiteboardFragment) : LockEventListener {

    override fun showLockOperateTip(operatorName: String, isLockTip: Boolean, uid: String) {
        val lockTipTxt = fragment.view?.findViewById<TextView>(R.id.boardLockInfoText) ?: return

        // A lock tip rewrites the text on every call, so a new operator name replaces the old one
        // even while the label is showing.
        if (isLockTip) {
            val userName = fragment.whiteboardPresenter?.buildUserLabel(uid, operatorName)
            lockTipTxt.text = fragment.context!!.getString(R.string.toast_lock_board, userName)
            // 仅在不可见时显示滑动动画
            if (lockTipTxt.visibility != View.VISIBLE) {
                lockTipTxt.startAnimation(fragment.showAnimation)
                lockTipTxt.visibility = View.VISIBLE
            }
        } else if (lockTipTxt.visibility == View.VISIBLE) {
            lockTipTxt.startAnimation(fragment.hideAnimation)
            lockTipTxt.visibility = View.INVISIBLE
        }
    }

    override fun setLocked(locked: Boolean) {
        val multiUserTxt = fragment.view?.findViewById<TextView>(R.id.boardMultiUserText) ?: return

        if (locked) {
            multiUserTxt.text = fragment.context!!.getString(R.string.toast_multi_user_not_support)
            if (multiUserTxt.visibility != View.VISIBLE) {
                multiUserTxt.startAnimation(fragment.showAnimation)
                multiUserTxt.visibility = View.VISIBLE
            }
            // Removing message 1 before posting it again keeps only one pending copy, due 1500 ms
            // after the latest locked call.
            fragment.handler.removeMessages(1)
            fragment.handler.sendEmptyMessageDelayed(1, 1500L)
        } else if (multiUserTxt.visibility == View.VISIBLE) {
            multiUserTxt.startAnimation(fragment.hideAnimation)
            multiUserTxt.visibility = View.INVISIBLE
        }
    }
}
