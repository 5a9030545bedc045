/*
 * Exercises the protobuf whiteboard protocol. Each command is a payload message serialised into
 * the commandData bytes of a WBCommand envelope, which also holds the command type, a sub-command
 * number and a sequence number. The receiver picks the payload parser from the type and
 * sub-command. The tests round-trip every pairing, check that WBSyncData carries pages and cached
 * envelopes, and pin down optional goToPageId and the Start sub-command's number. No Android
 * classes are involved, so it runs on the plain JUnit runner.
 */
package com.evrebex.synevel.whiteboard.protocol

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import com.google.protobuf.Parser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WhiteboardSDKTest {
    /**
     * Two points with pressure values, shared by most payloads below.
     */
    private val points = listOf(point(1f, 2f, 0.5f), point(3f, 4f, 1f))
    private fun point(x: Float, y: Float, p: Float) = WBPoint.newBuilder().setX(x).setY(y).setPressure(p).build()
    private val transform = WBTransform.newBuilder().setA(2f).setB(0f).setC(0f).setD(2f).setTx(10f).setTy(-5f).build()
    /**
     * A highlighted path shape reused inside the page, the gesture eraser end and the compound
     * command, so nested messages are checked in several payloads.
     */
    private val shape = WBShape.newBuilder().setShapeId("s1").setType(WBShapeType.Path).setHighlighted(true)
        .setPath(WBShapePath.newBuilder().setColor("#ffff0000").setPenSize(3f).addAllPoints(points)).build()
    /**
     * Embeds the shape so page payloads carry a nested shape list.
     */
    private val page = WBPageInfo.newBuilder().setPageId("p1").setZoomScale(1.5f).addShapeList(shape).build()

    /** Every command the board sends: type, sub command number, payload and its parser. */
    private val commands: List<Triple<WBCommandType, Int, Pair<MessageLite, Parser<out MessageLite>>>> = listOf(
        Triple(WBCommandType.Pen, WBSubCommandType.Start.number, WBPenStartCmd.newBuilder().setPageId("p1").setShapeId("s1")
            .addAllPoints(points).setColor("#ff000000").setPenSize(2f).setPenType(WBPenType.Pressure).build() to WBPenStartCmd.parser()),
        Triple(WBCommandType.Pen, WBSubCommandType.Processing.number, WBPenProcessingCmd.newBuilder().setPageId("p1").setShapeId("s1").addAllPoints(points).build() to WBPenProcessingCmd.parser()),
        Triple(WBCommandType.Pen, WBSubCommandType.End.number, WBPenEndCmd.newBuilder().setPageId("p1").setShapeId("s1").addAllPoints(points).build() to WBPenEndCmd.parser()),
        Triple(WBCommandType.PointEraser, WBSubCommandType.Start.number, WBPointEraserStartCmd.newBuilder().setPageId("p1").setShapeId("e1").addAllPoints(points).build() to WBPointEraserStartCmd.parser()),
        Triple(WBCommandType.PointEraser, WBSubCommandType.Processing.number, WBPointEraserProcessingCmd.newBuilder().setPageId("p1").setShapeId("e1").addAllPoints(points).build() to WBPointEraserProcessingCmd.parser()),
        Triple(WBCommandType.PointEraser, WBSubCommandType.End.number, WBPointEraserEndCmd.newBuilder().setPageId("p1").setShapeId("e1").addAllPoints(points).addAllDelShapeIds(listOf("s1", "s2")).build() to WBPointEraserEndCmd.parser()),
        Triple(WBCommandType.GestureEraser, WBSubCommandType.Start.number, WBGestureEraserStartCmd.newBuilder().setPageId("p1").setShapeId("g1").addAllPoints(points)
            .setSize(WBSize.newBuilder().setWidth(40f).setHeight(60f)).build() to WBGestureEraserStartCmd.parser()),
        Triple(WBCommandType.GestureEraser, WBSubCommandType.Processing.number, WBGestureEraserProcessingCmd.newBuilder().setPageId("p1").setShapeId("g1").addAllPoints(points).build() to WBGestureEraserProcessingCmd.parser()),
        Triple(WBCommandType.GestureEraser, WBSubCommandType.End.number, WBGestureEraserEndCmd.newBuilder().setPageId("p1").setShapeId("g1").addAllPoints(points)
            .addAllDelShapeIds(listOf("s2")).addAllAddShapes(listOf(shape)).build() to WBGestureEraserEndCmd.parser()),
        Triple(WBCommandType.Select, WBSubCommandType.Start.number, WBSelectStartCmd.newBuilder().setPageId("p1").setShapeId("l1").addAllPoints(points).build() to WBSelectStartCmd.parser()),
        Triple(WBCommandType.Select, WBSubCommandType.Processing.number, WBSelectProcessingCmd.newBuilder().setPageId("p1").setShapeId("l1").addAllPoints(points).build() to WBSelectProcessingCmd.parser()),
        Triple(WBCommandType.Select, WBSubCommandType.End.number, WBSelectEndCmd.newBuilder().setPageId("p1").setShapeId("l1").addAllPoints(points).addAllSelectShapeIds(listOf("s1")).build() to WBSelectEndCmd.parser()),
        Triple(WBCommandType.Transform, WBSubCommandType.Start.number, WBTransformStartCmd.newBuilder().setPageId("p1").setTransform(transform).addAllShapeIds(listOf("s1")).build() to WBTransformStartCmd.parser()),
        Triple(WBCommandType.Transform, WBSubCommandType.Processing.number, WBTransformProcessingCmd.newBuilder().setPageId("p1").setTransform(transform).addAllShapeIds(listOf("s1")).build() to WBTransformProcessingCmd.parser()),
        Triple(WBCommandType.Transform, WBSubCommandType.End.number, WBTransformEndCmd.newBuilder().setPageId("p1").setTransform(transform).addAllShapeIds(listOf("s1")).build() to WBTransformEndCmd.parser()),
        Triple(WBCommandType.Page, WBSubPageCommandType.AddPage.number, WBAddPageCmd.newBuilder().setPage(page).setGoToPageId("p1").build() to WBAddPageCmd.parser()),
        Triple(WBCommandType.Page, WBSubPageCommandType.DelPage.number, WBDelPageCmd.newBuilder().setPageId("p2").setGoToPageId("p1").build() to WBDelPageCmd.parser()),
        Triple(WBCommandType.Page, WBSubPageCommandType.SeekPage.number, WBSeekPageCmd.newBuilder().setPageId("p1").build() to WBSeekPageCmd.parser()),
        Triple(WBCommandType.Page, WBSubPageCommandType.ClearPage.number, WBClearPageCmd.newBuilder().setPageId("p1").build() to WBClearPageCmd.parser()),
        Triple(WBCommandType.Compound, 0, WBCompoundCmd.newBuilder().addAddShapes(shape).addUpdateShapes(shape).addDelShapeIds("s3").build() to WBCompoundCmd.parser()),
    )

    /**
     * seq is each command's index in the round-trip test and in the cached list.
     */
    private fun wrap(seq: Int, type: WBCommandType, sub: Int, data: ByteString) =
        WBCommand.newBuilder().setCommandType(type).setSubCommandType(sub).setCommandData(data).setSeq(seq).build()

    /**
     * Each payload must come back equal as a whole message after passing through the envelope's
     * bytes, along with the envelope's type, sub and seq.
     */
    @Test fun everyCommandRoundTripsThroughWBCommand() {
        commands.forEachIndexed { seq, (type, sub, payload) ->
            val decoded = WBCommand.parseFrom(wrap(seq, type, sub, payload.first.toByteString()).toByteArray())
            assertEquals(type, decoded.commandType)
            assertEquals(sub, decoded.subCommandType)
            assertEquals(seq, decoded.seq)
            assertEquals(payload.first, payload.second.parseFrom(decoded.commandData))
        }
    }

    @Test fun syncDataCarriesPagesAndCachedCommands() {
        // The first three entries, pen start, processing and end, are wrapped with seq 0, 1 and 2.
        val cached = commands.take(3).mapIndexed { i, (type, sub, payload) -> wrap(i, type, sub, payload.first.toByteString()) }
        val sync = WBSyncData.newBuilder().setMaxSeq(3).setCurrentPageId("p1").addPages(page)
            .addPages(WBPageInfo.newBuilder().setPageId("p2").setZoomScale(1f)).addAllCachedCmds(cached).build()
        val decoded = WBSyncData.parseFrom(sync.toByteArray())
        assertEquals(listOf("p1", "p2"), decoded.pagesList.map { it.pageId })
        // shapeListList is the generated getter for the repeated shapeList field, and it must
        // return the one shape unchanged.
        assertEquals(shape, decoded.pagesList[0].shapeListList.single())
        // Cached envelopes come back equal and in their original order.
        assertEquals(cached, decoded.cachedCmdsList)
        assertEquals(3, decoded.maxSeq)
    }

    /**
     * goToPageId carries presence: unset on DelPage it reads back absent after parsing, and set on
     * AddPage it reports present.
     */
    @Test fun goToPageIdIsOptionalAndStartIsSubCommandTen() {
        assertFalse(WBDelPageCmd.parseFrom(WBDelPageCmd.newBuilder().setPageId("p2").build().toByteArray()).hasGoToPageId())
        assertTrue(WBAddPageCmd.newBuilder().setGoToPageId("p1").build().hasGoToPageId())
        // The sub-command number is what goes into the envelope, so Start must keep the value 10
        // and forNumber must map it back.
        assertEquals(10, WBSubCommandType.Start.number)
        assertEquals(WBSubCommandType.Start, WBSubCommandType.forNumber(10))
    }
}
