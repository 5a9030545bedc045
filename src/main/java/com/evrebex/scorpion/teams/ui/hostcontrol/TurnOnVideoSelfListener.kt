/*
 * Sends turnOnVideoSelfEnabled to the host as 1 when the switch is checked and 0 otherwise, and
 * acts only on toggles made by a user press.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.widget.CompoundButton

/**
 * @title: TurnOnVideoSelfListener
 * @description: 允许参会者自行开启视频监听器
 */
class TurnOnVideoSelfListener(private val fragment: HostOperationFragment) :
    CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(button: CompoundButton, isCheck: Boolean) {
        if (!button.isPressed) return
        fragment.booleanToInt(isCheck)

        fragment.host?.updateOption("turnOnVideoSelfEnabled", if (isCheck) 1 else 0)
    }

}
