/*
 * Bundles a session id with benefit, banner and waiting-room data, and none of the four fields is
 * nullable.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep
import com.evrebex.scorpion.teams.module.banner.model.BannerResult

@Keep
data class OnlineMeetingInfo(
    val benefitInfo: BenefitInfo,
    val sessionId: String,
    val banner: BannerResult,
    val waitingRoom: WaitingRoomResult
)
