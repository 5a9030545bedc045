/*
 * One staff entry in an address book, and its nullable fields may come back null.
 */
package com.evrebex.scorpion.teams.libs.contact.network

import androidx.annotation.Keep

@Keep
data class Staff(val avatar: String?, val companyId: String, val department: String?, val displayName: String, val email: String?, val jobTitle: String?, val mobile: String?, val staffId: String, val userId: String)
