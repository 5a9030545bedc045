/*
 * Pairs the banner-enabled flag with optional banner details, which are null when absent.
 */
package com.evrebex.scorpion.teams.module.banner.model

import androidx.annotation.Keep

@Keep
data class BannerResult(val bannerInfo: BannerInfo?, val bannerEnabled: Boolean)
