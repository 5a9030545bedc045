/*
 * Builds a two-entry map of DNS configurations, one using system resolution and one using a fixed
 * HTTP DNS server, and logs both.
 */
package com.evrebex.scorpion.teams.util

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxDNSConfig

/**
 * DNS工具类
 */
object DnsConfigs {
    // 获取DNS配置
    fun getDnsConfigs(aliDnsIp: String): Map<Int, MaxDNSConfig> {
        val dnsConfig = mutableMapOf<Int, MaxDNSConfig>()
        Logger.warn("DnsUtil", "getDnsConfig aliDnsIp $aliDnsIp")
        val systemDnsConfig = MaxDNSConfig().apply {
            type = MaxDNSConfig.DNSType.System
        }
        val httpDnsConfig = MaxDNSConfig().apply {
            type = MaxDNSConfig.DNSType.HTTPDNS
            httpDNS.vendor = MaxDNSConfig.HTTPDNSVendor.Aliyun
            httpDNS.aliyun.serverIP = "203.107.1.33"
            httpDNS.aliyun.accountID = "YOUR_ALIYUN_ACCOUNT_ID"
            httpDNS.aliyun.authRequired = false
        }
        Logger.warn("DnsUtil", "http dns server ip: 203.107.1.33  dns account id: YOUR_ALIYUN_ACCOUNT_ID, systemDnsConfig $systemDnsConfig, httpDnsConfig $httpDnsConfig")
        // Only whether aliDnsIp is empty affects the result; otherwise it is just logged. Empty
        // puts the system config at key 0 and HTTP DNS at key 1, and non-empty swaps them.
        if (aliDnsIp.isEmpty()) {
                dnsConfig[0] = systemDnsConfig
                dnsConfig[1] = httpDnsConfig
        } else {
                dnsConfig[0] = httpDnsConfig
                dnsConfig[1] = systemDnsConfig
       }
        return dnsConfig
    }
}
