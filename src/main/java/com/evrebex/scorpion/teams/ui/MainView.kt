/*
 * Main-screen view contract; QrcodeObserver calls showScanVoteCode on it.
 */
package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.ui.base.BaseView

interface MainView : BaseView {

    fun showScanVoteCode()
}
