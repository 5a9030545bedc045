/*
 * Builds and shows the top permission tip dialog for one permission type and stores it on the
 * owning permission service. The when block picks title, text and icon resources for the type.
 * CAMERA_AND_MIC also fills a second title, text and icon for the mic, while single types leave
 * the second slot at its defaults. The dialog receives the owner's isShowBg flag and is shown at
 * once.
 */
package com.evrebex.scorpion.teams.factory

import android.app.Activity
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.ui.dialog.passtouch.TopPermissionDialog

/**
 * 创建并显示穿透提示弹窗
 */
internal class PassTouchTipAction(
    private val owner: PermissionDialogServiceImpl,
    private val tipType: PermissionDialogType,
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        // These defaults stay for any slot the chosen type doesn't fill: empty strings and -1
        // drawables. A type reaching the else branch passes only defaults to the dialog.
        var title = ""
        var text = ""
        var title2 = ""
        var text2 = ""
        var drawable1 = -1
        var drawable2 = -1

        when (tipType) {
            PermissionDialogType.MIC -> {
                title = activity.getString(R.string.tip_top_mic_title)
                text = activity.getString(R.string.tip_top_mic_text)
                drawable1 = R.drawable.ic_green_mic
            }
            PermissionDialogType.CAMERA -> {
                title = activity.getString(R.string.tip_top_camera_title)
                text = activity.getString(R.string.tip_top_camera_text)
                drawable1 = R.drawable.ic_green_camera
            }
            PermissionDialogType.PHONE_STORE -> {
                title = activity.getString(R.string.tip_top_phone_store_title)
                text = activity.getString(R.string.tip_top_phone_store_text)
                drawable1 = R.drawable.ic_green_save_file
            }
            PermissionDialogType.FLOAT_WINDOW -> {
                title = activity.getString(R.string.tip_top_float_window_title)
                text = activity.getString(R.string.tip_top_float_window_text)
                drawable1 = R.drawable.ic_green_float_window
            }
            // The combined type lists camera first and mic second, reusing the single-type
            // resources.
            PermissionDialogType.CAMERA_AND_MIC -> {
                title = activity.getString(R.string.tip_top_camera_title)
                text = activity.getString(R.string.tip_top_camera_text)
                drawable1 = R.drawable.ic_green_camera
                title2 = activity.getString(R.string.tip_top_mic_title)
                text2 = activity.getString(R.string.tip_top_mic_text)
                drawable2 = R.drawable.ic_green_mic
            }
            else -> {
            }
        }
        // The dialog is stored on owner.passTouchDialog so the permission service holds the
        // current dialog; showIfHidden is then called through that stored reference.
        owner.passTouchDialog = TopPermissionDialog(
            activity, title, text, title2, text2,
            drawable1, drawable2, owner.permissionDialogInfo.isShowBg
        )
        owner.passTouchDialog?.showIfHidden()
    }
}
