/*
 * A value object for one gateway endpoint, holding its addresses, ports and service type.
 * Equality, hashing and the text form all use every constructor field, so instances can serve as
 * map keys or set elements.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

class MeetingGateway(
    private val id: String,
    private val areaCode: String?,
    val phoneNumber: String?,
    private val region: String?,
    val publicIp: String?,
    val privateIp: String?,
    private val pingPort: String?,
    private val servicePort: String?,
    val serviceName: ServiceType
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MeetingGateway) return false
        // Two gateways are equal only if all nine fields match, and a null field matches only
        // another null.
        return id == other.id &&
                areaCode == other.areaCode &&
                phoneNumber == other.phoneNumber &&
                region == other.region &&
                publicIp == other.publicIp &&
                privateIp == other.privateIp &&
                pingPort == other.pingPort &&
                servicePort == other.servicePort &&
                serviceName == other.serviceName
    }

    override fun hashCode(): Int {
        // Folds the fields in constructor order, multiplying by 31 at each step and using 0 for a
        // null field, so equal gateways always get the same hash.
        var result = id.hashCode()
        result = 31 * result + (areaCode?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + (region?.hashCode() ?: 0)
        result = 31 * result + (publicIp?.hashCode() ?: 0)
        result = 31 * result + (privateIp?.hashCode() ?: 0)
        result = 31 * result + (pingPort?.hashCode() ?: 0)
        result = 31 * result + (servicePort?.hashCode() ?: 0)
        result = 31 * result + serviceName.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints every field, including the IP addresses and the phone number.
        return "MeetingGateway(id=$id, areaCode=$areaCode, phoneNumber=$phoneNumber, region=$region, publicIp=$publicIp, privateIp=$privateIp, pingPort=$pingPort, servicePort=$servicePort, serviceName=$serviceName)"
    }


}
