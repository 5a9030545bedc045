/*
 * React activity delegate that changes only the root view, supplying a gesture-handler-enabled
 * root view so the gesture handler library receives touches.
 */
package com.evrebex.scorpion.teams

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactRootView
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView

class MainActivityDelegate(private val activity: MainActivity?, host: ReactActivity, mainComponentName: String) : ReactActivityDelegate(host, mainComponentName){


    override fun createRootView(): ReactRootView? {
        return RNGestureHandlerEnabledRootView(activity)
    }
}
