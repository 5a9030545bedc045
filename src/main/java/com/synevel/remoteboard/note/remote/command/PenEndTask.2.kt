package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK
import com.google.protobuf.AbstractMessageLite
import com.synevel.logger.Logger

/**
 * Closes a pen stroke with its final point and pressure, sent as Pen/End.
 */
internal class PenEndTask(
	private val sender: RemoteMarkSender,
	private val pageId: String,
	private val shapeId: String,
	private val pointX: Float,
	private val pointY: Float,
	private val pressure: Float,
) : Runnable {
	override fun run() {
		require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
		require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }
		val paramCmd: AbstractMessageLite<*, *> = WhiteboardSDK.WBPenEndCmd.newBuilder()
			.setPageId(pageId)
			.setShapeId(shapeId)
			.addPoints(sender.createPoint(pointX, pointY, pressure))
			.build()
		// The shapeId is logged at both start and end so a stroke's pair can be matched in the
		// logs.
		Logger.plant( "mark send pen end:$shapeId")
		sender.sendCommand(
			WhiteboardSDK.WBCommandType.Pen, WhiteboardSDK.WBSubCommandType.End.number,
			paramCmd.toByteString()
		)
	}
}
