/*
 * Sends the meeting "locked" option to the host as 1 or 0 when the user toggles the switch, and
 * ignores changes made without a press.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.widget.CompoundButton

/**
 * @title: LockedOptionListener
 * @description: 会议锁定开关监听器
 */
class LockedOptionListener(private val fragment: HostOperationFragment) :CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(button: CompoundButton, isCheck: Boolean) {
        if (!button.isPressed) return
        fragment.booleanToInt(isCheck)

        fragment.host?.updateOption("locked", if (isCheck) 1 else 0)
    }

}
