/*
 * Click handler that switches the password input between plain and masked text and swaps the eye
 * icon to match, driven by the owner's passwordVisible flag.
 */
package com.evrebex.scorpion.teams.ui.dialog.pwddialog

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.evrebex.scorpion.teams.R

internal class VisibilityToggleListener(
    private val owner: PasswordDialog,
    private val eyeIcon: AppCompatImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The flag's value on entry picks the branch, and it is inverted only after the branch
        // runs, so each tap alternates between the two states.
        if (owner.passwordVisible) {
            //设置为可见
            owner.passwordInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
            eyeIcon.setImageResource(R.drawable.ic_show_pwd_icon_hov)
        } else {
            // 设置为不可见
            owner.passwordInput.transformationMethod = PasswordTransformationMethod.getInstance()
            eyeIcon.setImageResource(R.drawable.ic_hide_pwd_icon_hov)
        }
        // 切换标志位
        owner.passwordVisible = !owner.passwordVisible
    }
}
