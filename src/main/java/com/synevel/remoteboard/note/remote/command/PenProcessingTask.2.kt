package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK
import com.google.protobuf.AbstractMessageLite

/**
 * One intermediate pen point with pressure, sent as Pen/Processing. Unlike start and end, nothing
 * is logged here.
 */
internal class PenProcessingTask(
	private val sender: RemoteMarkSender,
	private val pageId: String,
	private val shapeId: String,
	private val pointX: Float,
	private val pointY: Float,
	private val pressure: Float,
	) :
	Runnable {
	override fun run() {
		// Ids are checked in run, not the constructor, so a bad task fails only when executed.
		require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
		require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }
		val paramCmd: AbstractMessageLite<*, *> = WhiteboardSDK.WBPenProcessingCmd.newBuilder()
			.setPageId(pageId)
			.setShapeId(shapeId)
			.addPoints(sender.createPoint(pointX, pointY, pressure))
			.build()
		sender.sendCommand(
			WhiteboardSDK.WBCommandType.Pen, WhiteboardSDK.WBSubCommandType.Processing.number,
			paramCmd.toByteString()
		)
	}
}
