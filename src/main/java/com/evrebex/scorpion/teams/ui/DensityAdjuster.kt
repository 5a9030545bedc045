/*
 * Re-applies AutoSize density conversion to the activity's resources, passing 750 as the size and
 * basing it on width when AutoSizeConfig reports a screen wider than tall.
 */
package com.evrebex.scorpion.teams.ui

import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.AutoSizeConfig

class DensityAdjuster(private val activity: MeetingActivity) : Runnable {

    override fun run() {
        AutoSizeCompat.autoConvertDensity(activity.superResources, 750f, AutoSizeConfig.getInstance().screenWidth > AutoSizeConfig.getInstance().screenHeight)
    }
}
