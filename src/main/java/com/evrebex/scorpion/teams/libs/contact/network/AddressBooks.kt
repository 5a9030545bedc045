/*
 * Holds one address book result, and either list may be null.
 */
package com.evrebex.scorpion.teams.libs.contact.network

import androidx.annotation.Keep

@Keep
data class AddressBooks(val devices: List<Device>?, val staffs: List<Staff>?)
