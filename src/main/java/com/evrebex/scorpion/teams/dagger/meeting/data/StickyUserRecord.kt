/*
 * Records a user id together with a creation time to mark a raised list entry, and compares
 * records by value.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

/*
条目抬高记录，用于记录条目抬高
 */
class StickyUserRecord(private val uid: String, private val createTime: Long) {

    fun getCreateTime(): Long {
        return createTime
    }

    fun getUid(): String {
        return uid
    }


    /**
     * Equality needs both fields to match, so the same uid with createTime 1000 and with 2000
     * gives two distinct records.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is StickyUserRecord) {
            return this.uid == other.uid && this.createTime == other.createTime
        } else {
            return false
        }
    }

    /**
     * Combines the same two fields that equals uses, as 31 times the uid hash plus the time hash,
     * so equal records hash alike in sets and maps.
     */
    override fun hashCode(): Int {
        var result = this.uid.hashCode()
        result = 31 * result + this.createTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "StickyUserRecord(uid=$uid, createTime=$createTime)"
    }
}
