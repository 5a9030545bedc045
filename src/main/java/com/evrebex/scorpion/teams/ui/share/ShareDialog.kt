/*
 * Bottom-sheet dialog offering WeChat, QQ, SMS and copy share entries. The constructor inflates
 * the layout, configures the sheet's behavior, and wires each entry to a click listener that holds
 * this dialog. Those listeners read the delegate through getDelegate only at click time, so
 * setDelegate may be called at any point before a tap; until then a tap only logs the event and
 * dismisses.
 */
package com.evrebex.scorpion.teams.ui.share

import android.content.Context
import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.utils.TextViewDrawable
import com.evrebex.scorpion.teams.util.StoragePaths
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ShareDialog(context: Context) : BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) {
    /**
     * Stays null until setDelegate is called; the listeners use a safe call on it, so a missing
     * delegate is silently skipped.
     */
    private var delegate: ShareActionListener? = null

    init {
        val view = layoutInflater.inflate(R.layout.dialog_share_layout, null)
        setContentView(view)
        // The inflated view's parent is the sheet container the behavior is attached to;
        // setContentView must run first, or the parent would be null and the cast would throw.
        val behavior = BottomSheetBehavior.from(view.parent as View)
        behavior.setSkipCollapsed(true)
        setOnShowListener(BottomSheetShowListener(behavior, view))
        // Needs the content view set above, since each lookup uses !! and throws if an entry id is
        // missing from the layout.
        bindShareClicks()

//        判断当前环境是否是客户环境
        if (StoragePaths.isCustomer()) {
        //        客户环境去除微信和qq入口
            val wechatShare = this.findViewById<TextViewDrawable>(R.id.wechatShare)!!
            // Hiding runs after binding, so the listeners stay attached, but GONE views cannot
            // receive taps.
            wechatShare.visibility = View.GONE
            val qqShare = this.findViewById<TextViewDrawable>(R.id.qqShare)!!
            qqShare.visibility = View.GONE
        }


    }


    private fun bindShareClicks() {
        findViewById<TextViewDrawable>(R.id.wechatShare)!!.setOnClickListener(WeChatShareListener(this))
        findViewById<TextViewDrawable>(R.id.qqShare)!!.setOnClickListener(QqShareListener(this))
        findViewById<TextViewDrawable>(R.id.smsShare)!!.setOnClickListener(SmsShareListener(this))
        findViewById<TextViewDrawable>(R.id.copyShare)!!.setOnClickListener(CopyShareListener(this))
    }
    fun setDelegate(delegate: ShareActionListener) {
        this.delegate = delegate

    }

    companion object {
        /**
         * Static accessor that lets the click listeners reach the private delegate field; returns
         * null until setDelegate has been called.
         */
        fun getDelegate(dialog: ShareDialog): ShareActionListener? {
            return dialog.delegate
        }
    }

}
