/*
 * Holds DNS settings as mutable fields: a type choosing the resolver kind, a cache lifetime, and
 * nested objects for a public DNS server and an HTTP DNS vendor, defaulting to the system
 * resolver.
 */
package com.fenranor.maxme.model

/**
 * dns配置
 */
class MaxDNSConfig {
    enum class DNSType(val type: Int) {
        System(0),          /* 系统默认DNS */
        Public(1),          /* 公网DNS */
        DoT(2),
        DoH(3),
        HTTPDNS(4)
    }

    enum class HTTPDNSVendor(val vendor: Int) {
        Aliyun(0)           /* aliyun HTTP DNS */
    }

    class PublicDNSConfig {
        var serverIP = ""
        /**
         * Defaults to 53, the standard DNS port.
         */
        var serverPort = 53
    }

    class HTTPDNSConfigAliyun {
        var authRequired = false     // 是否需要鉴权
        var serverIP = ""            // HTTP DNS服务IP
        var accountID = ""           // 账户ID
        var secretKey = ""           // 安全码
    }

    class HTTPDNSConfig {
        var vendor = HTTPDNSVendor.Aliyun
        var aliyun = HTTPDNSConfigAliyun()
    }

    var type = DNSType.System
    /**
     * 60 * 60 * 6 gives 21600, matching six hours in seconds.
     */
    var ttl = 60L * 60 * 6          // 默认6h
    var publicDNS = PublicDNSConfig()
    var httpDNS = HTTPDNSConfig()
}
