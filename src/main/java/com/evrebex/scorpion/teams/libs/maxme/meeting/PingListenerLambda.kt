/*
 * Tells each banner listener it is invoked on that the banner closed; holds no state.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * 抽离的无状态 lambda
 */
internal object PingListenerLambda : (IMeetingEngine.BannerListener) -> Unit {
    override fun invoke(it: IMeetingEngine.BannerListener) {
        it.onBannerClosed()
    }
}
