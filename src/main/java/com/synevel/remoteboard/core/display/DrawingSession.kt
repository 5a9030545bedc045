package com.synevel.remoteboard.core.display

/**
 * Whether an annotation view currently holds a drawing session; MarkView ends it on release.
 */
object DrawingSession {
    @Volatile
    var isActive = false
        private set

    fun setActive(active: Boolean) {
        isActive = active
    }
}
