/*
 * Builds the plain-text meeting invitation that is shared from the dialogs. buildInviteText
 * appends localized lines in a fixed order: inviter, title, time, address, number, password and
 * link, then dial-in, SIP and H.323 sections built by the private helpers from the gateway list.
 * Optional fields are skipped when empty, and isPrivate decides whether the phone section appears
 * and whether gateway lines show private or public IPs.
 */
package com.evrebex.scorpion.teams.ui.share

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingGateway
import com.evrebex.scorpion.teams.dagger.meeting.data.ServiceType
import com.evrebex.scorpion.teams.util.StringUtils

/**
 * Builder for meeting share info text.
 */
class ShareTextFactory {
    companion object ShareTextBuilder {
        fun buildInviteText(c: Context, info: ShareInfo): String {
            var text = c.getString(R.string.info_text_start_schedule, info.nickname)
            // The space-free number drives the length check and is embedded in dial and gateway
            // strings, while the number line below formats the raw value with insertSpaces.
            val number = StringUtils.removeSpaces(info.meetingNumber)

            if (info.title.isNotEmpty()) {
                // More than 8 characters selects the cloud title template, otherwise the theme
                // template: a 9-character number uses cloud, an 8-character one uses theme.
                text += if (number.length > 8) {
                    c.getString(R.string.info_text_meeting_cloud, info.title)
                } else {
                    c.getString(R.string.info_text_meeting_theme, info.title)
                }
            }
            if (info.scheduleTime.isNotEmpty()) {
                text += c.getString(R.string.info_text_meeting_time, info.scheduleTime)
            }
            if (info.address.isNotEmpty()) {
                text += c.getString(R.string.info_text_meeting_address, info.address)
            }
            // The number line is added unconditionally, even when meetingNumber is empty.
            text += c.getString(R.string.info_text_meeting_number, StringUtils.insertSpaces(info.meetingNumber))
            if (info.password.isNotEmpty()) {
                text += c.getString(R.string.info_text_meeting_password, info.password)
            }
            if (info.inviteUrl.isNotEmpty()) {
                text += c.getString(R.string.info_text_meeting_link, info.inviteUrl)
            }
            // Phone dial-in appears only for non-private meetings and uses only the first PSTN
            // gateway, even when several are listed.
            if (!info.isPrivate) {
                val pstnGateway = info.gateways.firstOrNull { it.serviceName == ServiceType.PSTN }
                if (pstnGateway != null) {
                    text += buildPstnText(c, pstnGateway, number, info.password)
                }
            }

            // True if any SIP or H.323 gateway has a non-empty public IP; the helpers then label
            // internal and external addresses instead of listing bare private ones.
            val hasPublicServer = info.gateways.any {
                (it.serviceName == ServiceType.SIP || it.serviceName == ServiceType.H323) &&
                        !it.publicIp.isNullOrEmpty()
            }

            val sipGateways = info.gateways.filter { it.serviceName == ServiceType.SIP }
            if (sipGateways.isNotEmpty()) {
                text += buildSipText(c, sipGateways, number, hasPublicServer, info.isPrivate)
            }

            val h323Gateways = info.gateways.filter { it.serviceName == ServiceType.H323 }
            if (h323Gateways.isNotEmpty()) {
                text += buildH323Text(c, h323Gateways, number, hasPublicServer, info.isPrivate)
            }

            return text
        }

        // --- Private Helpers ---

        private fun buildPstnText(context: Context, pstnGateway: MeetingGateway, meetingNumber: String, password: String): String {
            // A null phone number becomes empty, so the access string then begins with the commas.
            val phoneNumber = pstnGateway.phoneNumber ?: ""
            // Commas are dial pauses and # ends each entry. For example, phone 4000, number 12345
            // and password 678 give "4000,,12345#,,678#", and without a password the result is
            // "4000,,12345#".
            val accessNumber = if (password.isEmpty()) {
                "$phoneNumber,,$meetingNumber#"
            } else {
                "$phoneNumber,,$meetingNumber#,,$password#"
            }
            return context.getString(R.string.info_text_meeting_pstn, accessNumber, phoneNumber)
        }

        private fun buildSipText(context: Context, sipGateways: List<MeetingGateway>, meetingNumber: String, hasPublicServer: Boolean, isPrivate: Boolean): String {
            var text = context.getString(R.string.info_text_meeting_sip)
            // Private meetings list each gateway's non-empty private IP, then add labelled
            // external public IPs when a public server exists. Public meetings list only bare
            // public IPs.
            if (isPrivate) {
                sipGateways.forEach { gateway ->
                    gateway.privateIp?.let { ip ->
                        if (ip.isNotEmpty()) {
                            if (hasPublicServer) {
                                text += context.getString(R.string.info_text_meeting_sip_internal_network, meetingNumber, ip)
                            } else {
                                text += "\n$meetingNumber@$ip"
                            }
                        }
                    }
                }
                // hasPublicServer covers SIP and H.323 gateways alike, so this pass can add
                // nothing when only H.323 gateways carry public IPs.
                if (hasPublicServer) {
                    sipGateways.forEach { gateway ->
                        gateway.publicIp?.let { ip ->
                            if (ip.isNotEmpty()) {
                                text += context.getString(R.string.info_text_meeting_sip_external_network, meetingNumber, ip)
                            }
                        }
                    }
                }
            } else {
                // Gateways whose public IP is null or empty are skipped, and the section header is
                // returned even if no address line follows it.
                sipGateways.forEach { gateway ->
                if (!gateway.publicIp.isNullOrEmpty())
                        text += "\n$meetingNumber@${gateway.publicIp}"
                }
            }
            return text
        }

        private fun buildH323Text(context: Context, h323Gateways: List<MeetingGateway>, meetingNumber: String, hasPublicServer: Boolean, isPrivate: Boolean): String {
            var text = context.getString(R.string.info_text_meeting_h323)
            if (isPrivate) {
                h323Gateways.forEach { gateway ->
                    gateway.privateIp?.let { ip ->
                        if (ip.isNotEmpty()) {
                            if (hasPublicServer) {
                                text += context.getString(R.string.info_text_meeting_h323_internal_network, ip, meetingNumber)
                            } else {
                                text += "\n$ip##$meetingNumber"
                            }
                        }
                    }
                }
                if (hasPublicServer) {
                    h323Gateways.forEach { gateway ->
                        gateway.publicIp?.let { ip ->
                            if (ip.isNotEmpty()) {
                                text += context.getString(R.string.info_text_meeting_h323_external_network, ip, meetingNumber)
                            }
                        }
                    }
                }
            } else {
                // In public meetings only non-empty public IPs are listed; if none qualify, the
                // H.323 header stands alone.
                h323Gateways.forEach { gateway ->
                    gateway.publicIp?.let { ip ->
                        if (ip.isNotEmpty())
                            text += "\n$ip##$meetingNumber"
                    }
                }
            }
            return text
        }
    }
}
