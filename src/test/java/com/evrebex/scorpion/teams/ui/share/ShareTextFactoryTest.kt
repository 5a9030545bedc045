/*
 * Checks that the invite text built from a ShareInfo holds the meeting number grouped for reading,
 * a one-tap dial string for the phone gateway and a SIP line for the SIP gateway, with Robolectric
 * supplying the application context the text is built with.
 */
package com.evrebex.scorpion.teams.ui.share

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingGateway
import com.evrebex.scorpion.teams.dagger.meeting.data.ServiceType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The invite text the share / copy actions hand out. */
@RunWith(RobolectricTestRunner::class)
class ShareTextFactoryTest {
    @Test fun theInviteCarriesTheMeetingNumberAndTheDialInLines() {
        val gateways = arrayListOf(
            MeetingGateway("1", "86", "4001234567", "cn", null, null, null, null, ServiceType.PSTN),
            MeetingGateway("2", null, null, null, "203.0.113.5", "10.0.0.5", null, null, ServiceType.SIP))
        val text = ShareTextFactory.buildInviteText(RuntimeEnvironment.getApplication(),
            ShareInfo("Ann", "", "", "", "123456789", "8888", "", gateways, false))
        // The nine-digit number 123456789 must appear split into groups of four from the left:
        // 1234 5678 9.
        assertTrue(text, "Meeting number: 1234 5678 9" in text)
        // The dial string is the gateway number, two commas as dialing pauses, the meeting number
        // ending in #, two more pauses, then the password 8888 ending in #.
        assertTrue(text, "4001234567,,123456789#,,8888#" in text)
        assertTrue(text, "\n123456789@203.0.113.5" in text && "10.0.0.5" !in text) // a public meeting lists only public addresses
    }
}
