/*
 * Service contract that can be started and stopped, with a default priority of 500.
 */
package com.evrebex.scorpion.teams.common

// 可启动、停止并带有优先级的服务
interface ManagedService {
    fun onStart();
    fun stop(errCode: Int)

    // 默认的service等级
    val priority: Int
        get() = 500
}
