/*
 * Implements CmdCallback and fans each incoming single or room command out to every callback in
 * the matching map. Both maps are keyed by observer object.
 */
package com.renvivex.imsdk.dispatch

import com.renvivex.imsdk.common.Callback2
import com.renvivex.imsdk.callback.CmdCallback
import com.renvivex.rtmq.im.jni.RoomCmdData
import com.renvivex.rtmq.im.jni.SingleCmdData
import java.util.concurrent.ConcurrentHashMap

internal class CommandDispatcher : CmdCallback {
    /**
     * Each observer key holds at most one callback per map. ConcurrentHashMap lets dispatch
     * iterate while entries are added or removed.
     */
    private val mSingleCommandCallbacks = ConcurrentHashMap<Any, Callback2<SingleCmdData>>()
    private val mRoomCommandCallbacks = ConcurrentHashMap<Any, Callback2<RoomCmdData>>()

    override fun onSingleCmd(cmdData: SingleCmdData) {
        mSingleCommandCallbacks.values.forEach { it?.accept(cmdData) }
    }

    override fun onRoomCmd(cmdData: RoomCmdData) {
        mRoomCommandCallbacks.values.forEach { it?.accept(cmdData) }
    }
}
