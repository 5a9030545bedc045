/*
 * Delivers one captured banner result to each banner listener it is invoked with, through
 * onBannerResult.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.module.banner.model.BannerResult

internal class BannerResultLambda(private val bannerResult: BannerResult) : (IMeetingEngine.BannerListener) -> Unit {
    override fun invoke(it: IMeetingEngine.BannerListener) {
        it.onBannerResult(bannerResult)
    }
}
