/*
 * Resolves hosts that contain a fixed substring to the configured address and sends every other
 * host to the system resolver.
 */
package com.evrebex.scorpion.teams.libs

import com.synevel.logger.Logger
import okhttp3.Dns
import java.net.InetAddress

class HttpDnsResolver(private val aliDnsIp: String) : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        Logger.verbose("HttpDns", "lookup hostname:$hostname")
        return if (hostname.contains("apis.meetings.example")) {
            Logger.verbose("HttpDns", "user alibaba dns, aliDnsIp:$aliDnsIp")
            // When given an IP literal, getAllByName returns that address without a DNS query.
            InetAddress.getAllByName(aliDnsIp).asList()
        } else {
            Logger.verbose("HttpDns", "user system default dns")
            Dns.SYSTEM.lookup(hostname)
        }
    }
}
