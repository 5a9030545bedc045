/*
 * Takes a member's name and logs it, then shortens it with StringUtils.ellipsize at limit 25. It
 * formats the result into the desktop-sharing string and passes that to setMemberName on the
 * presenter's view, if the view is not null.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.util.StringUtils
import com.synevel.logger.Logger

internal class SharingNameCallback(private val presenter: VoiceModePresenter) : (String) -> Unit {

    override fun invoke(name: String) {
        Logger.warn("VoiceModePresenter", "memberName name $name ")
        val safeName = StringUtils.ellipsize(name, 25)
        presenter.view?.apply {
            val template = presenter.mContext.resources.getString(R.string.text_member_sharing_desktop, safeName)
            setMemberName(template)
        }
    }
}
