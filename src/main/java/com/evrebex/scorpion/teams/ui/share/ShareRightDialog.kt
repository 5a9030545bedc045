/*
 * Builds a share sheet that slides in as a right-hand drawer and passes each choice to a listener
 * object. The constructor inflates the layout and attaches a drawer-state listener. It also
 * attaches a click listener to each of the six share entries, and every listener is given this
 * dialog. Those listeners can read the private delegate only through the companion's getDelegate.
 * show opens the drawer and hands the root view to BaseDialog, and close dismisses it.
 */
package com.evrebex.scorpion.teams.ui.share

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.dialog.customdialog.BaseDialog
import com.evrebex.scorpion.teams.ui.utils.TextViewDrawable
import com.evrebex.scorpion.teams.util.StoragePaths
import com.synevel.logger.Logger

class ShareRightDialog(context: Context) : BaseDialog(context) {

    private val drawerLayout: DrawerLayout
    private var delegate: ShareActionListener? = null
    private var rootView: View

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share_right_layout, null)
        drawerLayout = rootView.findViewById(R.id.share_drawerLy)
        drawerLayout.addDrawerListener(DrawerStateListener(this))

        bindClickListeners()

        // When isCustomer is true, the WeChat and QQ entries are hidden. INVISIBLE still keeps
        // their layout space, so their top margins are set to zero to shrink the gap they leave.
        if (StoragePaths.isCustomer()){
            val wechat: TextViewDrawable = rootView.findViewById(R.id.wechatRightShare)
            wechat.visibility = View.INVISIBLE
            val qq: TextViewDrawable = rootView.findViewById(R.id.qqRightShare)
            qq.visibility = View.INVISIBLE
            val wechatParams = wechat.layoutParams as ConstraintLayout.LayoutParams
            wechatParams.topMargin = 0
            wechat.layoutParams = wechatParams
            val qqParams = qq.layoutParams as ConstraintLayout.LayoutParams
            qqParams.topMargin = 0
            qq.layoutParams = qqParams
        }

    }

    private fun bindClickListeners() {
        rootView.findViewById<TextViewDrawable>(R.id.wechatRightShare).setOnClickListener(DrawerWeChatShareListener(this))
        rootView.findViewById<TextViewDrawable>(R.id.qqRightShare).setOnClickListener(DrawerQqShareListener(this))
        rootView.findViewById<TextViewDrawable>(R.id.smsRightShare).setOnClickListener(DrawerSmsShareListener(this))
        rootView.findViewById<TextViewDrawable>(R.id.copyRightShare).setOnClickListener(DrawerCopyShareListener(this))
        rootView.findViewById<TextViewDrawable>(R.id.smsRightCenterShare).setOnClickListener(
            DrawerMsgShareListener(this)
        )
        rootView.findViewById<TextViewDrawable>(R.id.copyRightCenterShare).setOnClickListener(
            DrawerTextShareListener(this)
        )
    }

    fun close() {
        super.dismiss()
    }

    fun show(){
        try {
            // The drawer is opened before the view is shown. Any exception from either step is
            // logged and swallowed, so show returns normally.
            drawerLayout.openDrawer(Gravity.RIGHT)
            super.showView(rootView)
        }catch (e:Exception){
            Logger.debug("show share dialog error: $e")
        }

    }

    fun setDelegate(delegate: ShareActionListener) {
        this.delegate = delegate
    }

    companion object {
        fun getDelegate(dialog: ShareRightDialog): ShareActionListener? {
            return dialog.delegate
        }
    }
}

