/*
 * Shows or hides the meeting banner as the banner-enabled flag changes, using the banner info
 * stored in the presenter.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

internal class BannerObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(isBannerEnable: Boolean) = onBannerEnableChanged(isBannerEnable)

    fun onBannerEnableChanged(isBannerEnable: Boolean) {
        Logger.warn(
            "MeetingPresenter",
            "bannerInfo isBannerEnable $isBannerEnable info ${presenter.mlBannerInfo.bannerInfo}"
        )
        // Enabled with no stored banner info does nothing, so the current banner state stays;
        // disabling hides it whatever the info is.
        if (isBannerEnable && presenter.mlBannerInfo.bannerInfo != null) {
            presenter.view?.showBanner(presenter.mlBannerInfo.bannerInfo!!)
        } else if (!isBannerEnable) {
            presenter.view?.hideBanner()
        }
    }
}
