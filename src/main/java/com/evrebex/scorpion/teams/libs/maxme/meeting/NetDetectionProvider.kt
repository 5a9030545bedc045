/*
 * Supplies the net detection instance by fetching it from MaxApiEngine on every invocation; holds
 * no state.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.fenranor.maxme.MaxApiEngine
import com.fenranor.maxme.MaxNetDetection

/**
 * 抽离的无状态 lambda
 */
internal object NetDetectionProvider : () -> MaxNetDetection {
    override fun invoke(): MaxNetDetection {
        return MaxApiEngine.netDetection()
    }
}
