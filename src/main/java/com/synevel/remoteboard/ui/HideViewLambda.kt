/*
 * Hides the host's pageRatioView when invoked, keeping its layout space.
 */
package com.synevel.remoteboard.ui

import android.view.View

class HideViewLambda(val host: WhiteboardFragment) : () -> Unit {
    override fun invoke() {
        host.pageRatioView!!.visibility = View.INVISIBLE
    }
}
