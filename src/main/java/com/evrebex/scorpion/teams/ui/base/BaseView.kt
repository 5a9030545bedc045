/*
 * Contract for views a presenter can attach to, exposing their context.
 */
package com.evrebex.scorpion.teams.ui.base

import android.content.Context

interface BaseView {
    fun getContext(): Context?

    interface ViewTypeMarker<V : BaseView?>
}
