/*
 * An XRecyclerView loading listener whose refresh and load-more callbacks both do nothing.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 空实现的列表加载监听器。
 */
class WaitRoomEmptyScrollListener : XRecyclerView.LoadingListener {

    override fun onRefresh() { /* no-op */
    }

    override fun onLoadMore() { /* no-op */
    }
}
