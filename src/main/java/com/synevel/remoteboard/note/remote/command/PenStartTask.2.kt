package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK
import com.google.protobuf.AbstractMessageLite
import com.synevel.logger.Logger
import com.synevel.remoteboard.screen.ScreenHelper

/**
 * Opens a pen stroke and is the only pen task that carries the style: color, size and pen type.
 */
internal class PenStartTask(
	private val sender: RemoteMarkSender,
	private val pageId: String,
	private val shapeId: String,
	private val pointX: Float,
	private val pointY: Float,
	private val pressure: Float,
	private val color: String?,
	private val penSize: Float,
	private val penType: WhiteboardSDK.WBPenType,
) : Runnable {

	override fun run() {
		require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
		require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }
		val paramCmd: AbstractMessageLite<*, *> = WhiteboardSDK.WBPenStartCmd.newBuilder()
			.setPageId(pageId)
			.setShapeId(shapeId)
			.addPoints(sender.createPoint(pointX, pointY, pressure))
			.setColor(color)
			.setPenSize(ScreenHelper.toDp(penSize))
			.setPenType(penType)
			.build()
		Logger.plant("mark send pen start:$shapeId")
		sender.sendCommand(
			WhiteboardSDK.WBCommandType.Pen, WhiteboardSDK.WBSubCommandType.Start.number,
			paramCmd.toByteString()
		)
	}
}
