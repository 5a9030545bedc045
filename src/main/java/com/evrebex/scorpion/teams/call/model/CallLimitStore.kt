/*
 * Holds the latest call limit in a BehaviorSubject seeded with costType 1 and limit 10, so
 * getLimit returns that default until setLimit pushes a replacement.
 */
package com.evrebex.scorpion.teams.call.model

import com.evrebex.scorpion.teams.libs.call.model.CallLimitResult
import io.reactivex.subjects.BehaviorSubject

class CallLimitStore {

    // 默认限制
    private val limitSubject =
        BehaviorSubject.createDefault(CallLimitResult(costType = 1, limit = 10))

    // 更新当前限制
    fun setLimit(result: CallLimitResult) {
        limitSubject.onNext(result)
    }

    // 获取当前限制
    fun getLimit(): CallLimitResult {
        return limitSubject.value!!
    }

    fun getStore(): CallLimitStore = this
}
