/*
 * Shows a PageListToolbar in a PopupWindow dropped down below an anchor view, 138pt wide and full
 * height. The toolbar is built lazily with a dismiss delegate that calls back into dismiss(), so
 * the toolbar can close its own popup. show() sets the showing flag; dismiss() clears it, and
 * PopupDismissListener clears it when the window closes another way, such as an outside touch.
 */
package com.synevel.remoteboard.note.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.synevel.remoteboard.R
import kotlin.properties.Delegates
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 页面列表弹出窗口
 */
class PageListPopup(private val mContext: Context) {
    private var mPopupWindow: PopupWindow by Delegates.notNull()
    private val contentView: View
    /**
     * Must stay declared above init, which reads pageListView through this lazy.
     */
    private val pageListLazy = lazy {
        PageListToolbar(mContext).apply {
            setDismissDelegate {
                dismiss()
            }
        }
    }
    internal var showing = false

    init {
        mPopupWindow = PopupWindow(pageListView, AutoSizeUtils.pt2px(mContext, 138f), ViewGroup.LayoutParams.MATCH_PARENT)
        mPopupWindow.isClippingEnabled = false
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.transparent))
        mPopupWindow.setOnDismissListener(PopupDismissListener(this))
        contentView = mPopupWindow.contentView
    }

    fun show(pView: View) {
        mPopupWindow.contentView.measure(0, 0)
        pageListView.setLoading(true)
        mPopupWindow.showAsDropDown(pView, 0, 0)
        showing = true
    }

    fun dismiss() {
        // PopupWindow.dismiss() also fires PopupDismissListener.
        if (isShowing) mPopupWindow.dismiss()
        pageListView.setLoading(false)
        showing = false
    }

    val isShowing: Boolean get() = showing || mPopupWindow != null && mPopupWindow.isShowing
    val pageListView: PageListToolbar
        get() = pageListLazy.value
}
