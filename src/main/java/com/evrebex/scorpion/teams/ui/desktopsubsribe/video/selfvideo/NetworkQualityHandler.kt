/*
 * Passes the member's bad-network flag to the view only while the shared video is shown; at other
 * times the update is only logged.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger

/**
 * 网络质量监听
 */
internal class NetworkQualityHandler(private val presenter: SelfVideoPresenter) {
    fun onNetworkQualityBad(networkQualityBad: Boolean) {
        Logger.warn("SelfVideoPresenter", "member networkQualityBad $networkQualityBad showShareVideo ${presenter.desktopSubscribeInfo.currentShowShareVideo}")
        // While the shared video is not shown, the indicator keeps its last state.
        if (presenter.desktopSubscribeInfo.currentShowShareVideo) {
            presenter.view?.setBadNetworkVisible(networkQualityBad)
        }
    }
}
