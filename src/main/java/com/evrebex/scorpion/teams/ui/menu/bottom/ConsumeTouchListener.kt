/*
 * Touch listener that returns true, consuming every touch event it receives.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import android.view.View

internal val ConsumeTouchListener = View.OnTouchListener { _, _ -> true }
