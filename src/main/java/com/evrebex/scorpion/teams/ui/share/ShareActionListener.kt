/*
 * Callbacks that the share dialogs forward to, one for each share channel the user can pick.
 */
package com.evrebex.scorpion.teams.ui.share

interface ShareActionListener {
    fun onWeChatShare()
    fun onQqShare()
    fun onCopyShare()
    fun onSmsShare()
}
