/*
 * Contract a presenter uses to hand its SurfaceView to a view.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.item

import android.view.SurfaceView

interface SubscribeView {

    fun showSurfaceView(surfaceView: SurfaceView)

}
