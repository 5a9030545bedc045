package com.evrebex.scorpion.teams.ui.menu.top

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxSpeakerDeviceInfo

internal class SpeakerDeviceSelectListener(private val view: TopMenuView) : (MaxSpeakerDeviceInfo) -> Unit {
    override fun invoke(selected: MaxSpeakerDeviceInfo) {
        Logger.warn(
            "TopMenuView",
            "onSelectedCallback item name ${selected.name} type " +
                "${selected.subType} guid ${selected.guid} currentMode ${TopMenuView.getPresenter(view)?.getSpeakerType()}",
        )
        // Only the first matching branch runs. While the audio focus is seized, a toast is shown
        // and no switch is made. Picking the active type does nothing.
        when {
            TopMenuView.getPresenter(view)?.isAudioFocusSeized() == true -> ToastManager.show(
                view.context,
                view.context.getString(R.string.tip_change_audio_mode_fail),
                ToastManager.ToastPosition.CENTER,
            )
            selected.subType != TopMenuView.getPresenter(view)?.getSpeakerType() -> TopMenuView.getPresenter(view)?.selectSpeaker(
                selected.subType,
                selected.guid,
            )
        }
        // The dialog closes in every case, including when no switch happened.
        view.dismissDialog()
    }
}
