/*
 * Sends whiteBoardOption to the host when the user presses the switch.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.widget.CompoundButton

/**
 * @title: WhiteboardOptionListener
 * @description: 允许参会者开启白板选项监听器
 */
class WhiteboardOptionListener(private val fragment: HostOperationFragment) : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!button.isPressed) return

        // The value is inverted from the switch, so checked sends 0 and unchecked sends 1.
        val originOption = !isChecked
        fragment.booleanToInt(originOption)
        fragment.host?.updateOption("whiteBoardOption", if (originOption) 1 else 0)
    }

}
