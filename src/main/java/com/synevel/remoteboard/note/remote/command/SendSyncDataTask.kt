package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import android.util.Log
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommand
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBPageInfo
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBShapeType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSyncData
import com.syviza.libeasinote.element.ImageElement
import com.syviza.libeasinote.model.Page

internal class SendSyncDataTask(
    private val sender: RemoteMarkSender,
    private val pages: ArrayList<Page>?,
    private val userId: String?,
    private val currentPageId: String?,
    private val maxSeq: Int,
    private val cachedCmds: List<WBCommand>?
) : Runnable {
    override fun run() {
        // A null or empty pages list, user id or current page id throws before any page is loaded.
        require(!pages.isNullOrEmpty()) { "pages can't be null or empty." }
        require(!TextUtils.isEmpty(userId)) { "target user id can't be null or empty." }
        require(!TextUtils.isEmpty(currentPageId)) { "current page id can't be null or empty." }
        val data = WBSyncData.newBuilder().setMaxSeq(maxSeq).setCurrentPageId(currentPageId)
        for (page in pages!!) {
            // Only the page whose id equals currentPageId keeps its items loaded. Every other page
            // is loaded for the walk and unloaded afterwards.
            val current = page.pageId == currentPageId
            val pageInfo = WBPageInfo.newBuilder().setPageId(page.pageId).setZoomScale(page.zoom)
            // Pages other than the current one are loaded only while their shapes are collected
            if (!current) page.loadItems(true)
            for (element in page) {
                // Any element that is not an ImageElement is sent as a Path. Hidden elements are
                // included, and their visibility flag is passed along.
                var shapeType = WBShapeType.Path
                if (element is ImageElement) shapeType = WBShapeType.Picture
                pageInfo.addShapeList(sender.toShape(shapeType, element.isVisible, element))
            }
            if (!current) page.unloadItems()
            data.addPages(pageInfo.build())
        }
        // Cached commands are added only when the list is non-null and non-empty.
        if (cachedCmds != null && !cachedCmds.isEmpty()) {
            data.addAllCachedCmds(cachedCmds)
        }
        Log.d("RemoteMarkSender", "send whiteboard data to user : $userId")
        // The sync data goes only to the one user given by userId.
        sender.sendData(data.build().toByteArray(), userId)
    }
}
