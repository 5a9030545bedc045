/*
 * Holds the video items shown on one pager page; two pages are equal when their item lists are
 * equal element by element, whatever their object identity.
 */
package com.evrebex.scorpion.teams.ui.video.pagelist

import com.evrebex.scorpion.teams.ui.videomodel.VideoItemModel

class PageData {
    val items: ArrayList<VideoItemModel> = ArrayList()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        if (this.javaClass != other.javaClass) {
            return false
        }
        val that = other as PageData
        return items == that.items
    }
}
