/*
 * Presenter for the desktop-sharing screen: it toggles toolbar visibility and ends sharing by
 * returning the meeting to video.
 */
package com.evrebex.scorpion.teams.ui.desktoppublish

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions
import com.evrebex.scorpion.teams.ui.base.MvpPresenter

/**
 * 桌面共享 presenter
 */
class DesktopPublishPresenter(
    private val toolbarConfig : MeetingToolbarState,
    private val meetingStateService: MeetingStateActions
) : MvpPresenter<DesktopPublishView>() {
    /**
     * No attach or detach work is needed here; the base class still manages its binder.
     */
    override fun onAttached(view: DesktopPublishView) {}
    override fun onDetached(view: DesktopPublishView) {}

    fun toggleState() {
        toolbarConfig.setToolbarShown(!toolbarConfig.isToolbarShown())
    }

    fun stopPublish() {
        meetingStateService.goToVideo()
    }

}
