/*
 * Forwards user toggles of the self-unmute switch to the host as unmuteSelfEnabled, sending 1 when
 * checked and 0 when unchecked. Changes made without a press are skipped.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.widget.CompoundButton

/**
 * @title: UnmuteSelfEnabledListener
 * @description: 允许与会人员解除自己静音监听器
 */
class UnmuteSelfEnabledListener(private val fragment: HostOperationFragment) :
    CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(button: CompoundButton, isCheck: Boolean) {
        if (!button.isPressed) return
        fragment.booleanToInt(isCheck)

        fragment.host?.updateOption("unmuteSelfEnabled", if (isCheck) 1 else 0)
    }

}
