/*
 * View type for the desktop-sharing screen; adds nothing to BaseView.
 */
package com.evrebex.scorpion.teams.ui.desktoppublish

import com.evrebex.scorpion.teams.ui.base.BaseView

interface DesktopPublishView : BaseView
