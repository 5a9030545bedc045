/*
 * Acts as the custom footer callback for the waiting-room list. Starting a load shows the footer,
 * then either asks the presenter for more waiting-room results for the current keyword or ends
 * loading at once. Load completion hides the footer again.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.util.StringUtils
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.synevel.logger.Logger

/**
 * 等候室成员列表加载更多回调。
 *
 * 加载更多时显示加载指示器并触发搜索请求，加载完成时隐藏加载指示器。
 */
class WaitRoomListLoadListener(private val fragment: MemberListFragment) : CustomFooterViewCallBack {

    override fun onLoadingMore(view: View?) {
        Logger.verbose("MemberListFragment", "waitRoomListRecycleView onLoadingMore")
        val footView = fragment.mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).footView
        footView.visibility = View.VISIBLE
        val isDigits = StringUtils.isDigits(fragment.searchKeyword)
        // A request is sent for an empty keyword, for a keyword of at least 4 characters when
        // isDigits is true, or for a keyword of at least 2 characters otherwise. For example, a
        // 1-character keyword for which isDigits is false ends the load at once, while 2
        // characters send a search.
        if (fragment.searchKeyword.isEmpty() ||
            (isDigits && fragment.searchKeyword.length >= 4) ||
            (!isDigits && fragment.searchKeyword.length >= 2)
        ) {
            // Unlike the unjoined list, this request goes through searchWaitingRoomMembers.
            fragment.presenter?.searchWaitingRoomMembers(false, fragment.searchKeyword)
        } else {
            // When no request is sent, loading is ended right away, even though the footer was
            // already made visible.
            fragment.mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).loadMoreComplete()
        }
    }

    override fun onLoadMoreComplete(view: View?) {
        Logger.verbose("MemberListFragment", "waitRoomListRecycleView onLoadMoreComplete")
        val footView = fragment.mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).footView
        footView.visibility = View.GONE
    }

    /**
     * This only logs; the noMore flag does not change the footer.
     */
    override fun onSetNoMore(view: View?, noMore: Boolean) {
        Logger.verbose("MemberListFragment", "waitRoomListRecycleView onSetNoMore")
    }
}
