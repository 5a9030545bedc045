/*
 * Maps gateway service types to the names used on the wire.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

enum class ServiceType(private val wireName: String) {
    UNKNOWN("UNKNOWN"),
    PSTN("PSTN"),
    SIP("REPRO"),
    H323("H323GATEWAY");

    companion object ServiceTypeCompanion {
        private val valueMap = entries.associateBy { it.wireName }

        fun fromWireName(wireName: String?): ServiceType {
            // A null or unknown name falls back to UNKNOWN; for example, "REPRO" yields SIP.
            return valueMap[wireName] ?: UNKNOWN
        }
    }
}
