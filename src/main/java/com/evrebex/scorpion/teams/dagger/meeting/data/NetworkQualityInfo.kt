/*
 * Groups AV, network and share statistic lists with a signal level that defaults to 4.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

@Keep
data class NetworkQualityInfo(
    var AV: ArrayList<AVBean>? = null,
    var Network: ArrayList<NetworkBean>? = null,
    var Share: ArrayList<ShareBean>? = null,
    var signal: Int = 4
)
