/*
 * Runnable that hides the React Native splash screen for the given activity.
 */
package com.evrebex.scorpion.teams

import org.devio.rn.splashscreen.SplashScreen

internal class HideSplashRunnable(private val activity: MainActivity?) : Runnable {
    override fun run() {
        SplashScreen.hide(activity)
    }
}
