/*
 * Builds a full snapshot of the whiteboard and sends it to one user. Each page becomes a
 * WBPageInfo with its zoom and one shape per item, and the snapshot also carries maxSeq, the
 * current page id and any cached commands. The serialized WBSyncData goes to sender.sendToUser.
 * Pages other than the current one are loaded just for the walk and unloaded again afterwards.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBPageInfo
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBShapeType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSyncData
import com.syviza.libeasinote.element.ImageElement
import com.syviza.libeasinote.model.Page
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommand
import com.synevel.logger.Logger

/**
 * Describe： 画板同步数据
 * 将所有页面及缓存命令组装为 WBSyncData，发送给指定用户
 *
 */
internal class SyncWhiteboardDataTask(
    private val sender: DataChannelSender, private val pages: ArrayList<Page>?,
    private val targetUserId: String,
    private val currentPageId: String,
    private val maxSeq: Int,
    private val cachedCmds: List<WBCommand>?
) : Runnable {
    override fun run() {
        // A null or empty page list, an empty target user id or an empty current page id each
        // throws before anything is built.
        if (pages.isNullOrEmpty()) {
            throw java.lang.IllegalArgumentException("pages can't be null or empty.")
        }
        if (TextUtils.isEmpty(targetUserId)) {
            throw java.lang.IllegalArgumentException("target user id can't be null or empty.")
        }
        if (TextUtils.isEmpty(currentPageId)) {
            throw java.lang.IllegalArgumentException("current page id can't be null or empty.")
        }
        val syncData = WBSyncData.newBuilder()
            .setMaxSeq(maxSeq)
            .setCurrentPageId(currentPageId)
        for (page in pages) {
            // 等于当前页不卸载
            val currentPage = page.pageId == currentPageId

            val pageBuilder = WBPageInfo.newBuilder()
                .setPageId(page.pageId)
                .setZoomScale(page.zoom)

            // 不是当前页先加载再卸载
            if (!currentPage) {
                // A non-current page is loaded before its items are walked and unloaded after; the
                // current page's items are used as they stand and stay loaded.
                page.loadItems(true)
            }

            for (item in page.iterator()) {
                // Each item is sent as Path unless it is an ImageElement, which becomes Picture,
                // so a page with two strokes and one image yields two Path shapes and one Picture.
                var shapeBuilder = WBShapeType.Path
                if (item is ImageElement) {
                    shapeBuilder = WBShapeType.Picture
                }
                pageBuilder.addShapeList(
                    sender.createShape(shapeBuilder, item.isSelected(), item
                    )
                )
            }

            // 不是当前页则卸载
            if (!currentPage) {
                page.unloadItems()
            }

            // 增加到同步数据 pages 字段中
            syncData.addPages(pageBuilder.build())
        }

        // Cached commands are added only when the list is non-null and non-empty.
        if (!cachedCmds.isNullOrEmpty()) {
            syncData.addAllCachedCmds(cachedCmds)
        }

        Logger.debug("RemoteWhiteboardSender", "send whiteboard data to user : $targetUserId");
        // The whole snapshot is serialized into a single byte array and sent only to targetUserId.
        val dataSend = syncData.build().toByteArray()
        sender.sendToUser(dataSend, targetUserId)
    }

}
