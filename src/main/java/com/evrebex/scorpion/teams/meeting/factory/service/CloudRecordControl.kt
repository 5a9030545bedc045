/*
 * Declares the start and stop operations for meeting cloud recording, each reporting an integer
 * result through a callback.
 */
package com.evrebex.scorpion.teams.meeting.factory.service

import com.evrebex.scorpion.teams.common.ManagedService

interface CloudRecordControl : ManagedService {
    /**
     * 开启录制
     */
    fun startCloudRecord(callback: (ret: Int) -> Unit)

    /**
     * 停止录制
     */
    fun stopCloudRecord(callback: (ret: Int) -> Unit)
}
