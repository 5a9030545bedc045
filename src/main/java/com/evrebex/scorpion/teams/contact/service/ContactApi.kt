/*
 * Declares a keyword search of address-book data, capped by limit, whose result is delivered to a
 * callback.
 */
package com.evrebex.scorpion.teams.contact.service

import com.evrebex.scorpion.teams.libs.contact.network.AddressBooks
import com.evrebex.scorpion.teams.common.ManagedService

interface ContactApi : ManagedService {

    /**
     * 获取通讯录通讯录数据
     */
    fun getAddressBooks(
        keyword: String,
        limit: Int,
        callBack: (addressBooks: AddressBooks?) -> Unit
    )
}
