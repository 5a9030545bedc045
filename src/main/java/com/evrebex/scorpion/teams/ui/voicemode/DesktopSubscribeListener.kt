/*
 * For each desktop subscription event, logs the publisher uid and calls the presenter's
 * observeSelfMemberName; the uid is used only for logging.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import com.synevel.logger.Logger

internal class DesktopSubscribeListener(
    private val presenter: VoiceModePresenter
) : (@ParameterName(name = "publisherUid") String) -> Unit {
    override fun invoke(publisherUid: String) {
        Logger.warn("VoiceModePresenter", "desktopSubscribeInfo publisherUid $publisherUid ")
        presenter.observeSelfMemberName()
    }
}
