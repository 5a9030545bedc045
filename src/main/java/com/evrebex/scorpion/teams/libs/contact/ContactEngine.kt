package com.evrebex.scorpion.teams.libs.contact

import com.evrebex.scorpion.teams.libs.ApiErrorCallback
import com.evrebex.scorpion.teams.libs.contact.network.AddressBooks

/**
 * 通讯录API
 */
interface ContactEngine : ApiErrorCallback {

    /**
     * initialize ContactEngine
     *
     * @param baseUrl http server address
     * @param aliDnsIp aliyun dns server ip
     */
    fun initialize(baseUrl: String, accessToken: String, aliDnsIp: String)

    /**
     * 获取通讯录
     *
     * @param keyword : String 关键字搜索
     * @param limit : Int 搜索上限
     * @param callback : (AddressBooks?) 搜索结果 {staffs, devices}，出错时为 null
     */
    fun getAddressBooks(keyword: String, limit: Int, callback: (AddressBooks?) -> Unit)
}
