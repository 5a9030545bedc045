/*
 * One device entry in an address book, as the server returns it.
 */
package com.evrebex.scorpion.teams.libs.contact.network

import androidx.annotation.Keep

@Keep
data class Device(val companyId: String, val deviceId: String, val name: String, val serialNo: String, val terminalNo:String, val type: Int)
