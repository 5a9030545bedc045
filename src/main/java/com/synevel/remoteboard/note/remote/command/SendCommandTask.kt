/*
 * Builds a protobuf WBCommand from the type, sub-type and payload, stamps it with the sender's
 * next sequence number, then sends its serialized bytes; each run advances the sender's shared seq
 * counter.
 */
package com.synevel.remoteboard.note.remote.command

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommand
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.google.protobuf.ByteString

internal class SendCommandTask(
    private val sender: DataChannelSender,
    private val commandType: WBCommandType,
    private val subCommandType: Int,
    private val commandData: ByteString
) : Runnable {

    override fun run() {
        // Incremented before building, so a seq of 4 becomes 5 and 5 is sent.
        sender.seq += 1
        val command = WBCommand.newBuilder()
            .setCommandType(commandType)
            .setSubCommandType(subCommandType)
            .setCommandData(commandData)
            .setSeq(sender.seq)
            .build()
        sender.sendBytes(command.toByteArray())
    }
}
