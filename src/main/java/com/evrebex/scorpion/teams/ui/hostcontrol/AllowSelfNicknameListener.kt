/*
 * Forwards user toggles of the nickname switch to the host as allowSelfChangeNickname, sending 1
 * when checked and 0 otherwise.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.widget.CompoundButton

/**
 * @title: AllowSelfNicknameListener
 * @description: 允许修改名称监听器
 */
class AllowSelfNicknameListener(private val fragment: HostOperationFragment) : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(button: CompoundButton, isCheck: Boolean) {
        // Programmatic setChecked calls leave isPressed false, so only touch-driven changes reach
        // the host.
        if (!button.isPressed) return
        fragment.booleanToInt(isCheck)

        fragment.host?.updateOption("allowSelfChangeNickname", if (isCheck) 1 else 0)
    }

}
