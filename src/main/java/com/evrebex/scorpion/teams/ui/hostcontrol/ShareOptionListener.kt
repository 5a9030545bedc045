/*
 * Forwards user toggles of the share switch to the host as the shareOption value, and ignores
 * changes not made by a press.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.widget.CompoundButton

/**
 * @title: ShareOptionListener
 * @description: 参会者共享屏幕开关监听器
 */
class ShareOptionListener(private val fragment: HostOperationFragment) : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!button.isPressed) return
        // The sent value is the inverse of the switch, so checked sends 0 and unchecked sends 1.
        val originOption = !isChecked
        fragment.booleanToInt(originOption)

        fragment.host?.updateOption("shareOption", if (originOption) 1 else 0)
    }

}
