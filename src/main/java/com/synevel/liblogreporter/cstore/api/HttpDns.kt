/*
 * Resolves host names for OkHttp, sending any host that contains the configured name to a fixed
 * address and all others to system DNS.
 */
package com.synevel.liblogreporter.cstore.api

import com.synevel.logger.Logger
import okhttp3.Dns
import java.net.InetAddress

/**
 * 自定义Dns，用于HttpDns解析
 */
class HttpDns constructor(private val httpDegradeHostName: String, private val httpDnsIp: String) : Dns {

    companion object {

        const val TAG = "HttpDns"
    }

    override fun lookup(hostname: String): List<InetAddress> {
        Logger.verbose(TAG, "lookup hostname:$hostname")
        val inetAddresses: List<InetAddress>
        // This is a substring match, so a longer host name that includes the configured name also
        // takes the fixed-address path.
        if (hostname.contains(httpDegradeHostName)) { // 匹配的域名，使用HttpDns地址直连
            Logger.verbose(TAG, "use custom dns, httpDnsIp:$httpDnsIp")
            inetAddresses = InetAddress.getAllByName(httpDnsIp).asList()
        } else { // 其他域名，使用系统默认DNS
            Logger.verbose(TAG, "use system default dns")
            inetAddresses = Dns.SYSTEM.lookup(hostname)
        }
        return inetAddresses
    }
}
