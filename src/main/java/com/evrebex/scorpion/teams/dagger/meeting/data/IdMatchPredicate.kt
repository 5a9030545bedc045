/*
 * Tells whether a StickyUserRecord's uid equals the fixed targetId, so it can be passed wherever a
 * filter lambda is expected.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

internal class IdMatchPredicate(private val targetId: String) : (StickyUserRecord) -> Boolean {

    override fun invoke(record: StickyUserRecord): Boolean {
        return record.getUid() == targetId
    }
}
