/*
 * Acts as the custom footer callback for the unjoined-member list. Starting a load shows the
 * footer, then either asks the presenter for more results for the current keyword or ends loading
 * at once. Load completion hides the footer again.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.util.StringUtils
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.synevel.logger.Logger

/**
 * 未入会成员列表加载更多回调。
 *
 * 加载更多时显示加载指示器并触发搜索请求，加载完成时隐藏加载指示器。
 */
class UnJoinListLoadListener(private val fragment: MemberListFragment) : CustomFooterViewCallBack {

    override fun onLoadingMore(view: View?) {
        Logger.verbose(
            "MemberListFragment",
            "unJoinMemberListRecycleView onLoadingMore"
        )
        // The footer is shown before the keyword check; when no request is sent, loading ends at
        // once.
        val footView = fragment.mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).footView
        footView.visibility = View.VISIBLE
        val isDigits = StringUtils.isDigits(fragment.searchKeyword)
        // A request is sent for an empty keyword, for a keyword of at least 4 characters when
        // isDigits is true, or for a keyword of at least 2 characters otherwise. For example, when
        // isDigits is true, 3 characters end the load and 4 send a search; when it is false, 1
        // character ends the load and 2 send a search.
        if (fragment.searchKeyword.isEmpty() ||
            (isDigits && fragment.searchKeyword.length >= 4) ||
            (!isDigits && fragment.searchKeyword.length >= 2)
        ) {
            fragment.presenter?.searchUnJoinMembers(false, fragment.searchKeyword)
        } else {
            fragment.mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).loadMoreComplete()
        }
    }

    override fun onLoadMoreComplete(view: View?) {
        Logger.verbose(
            "MemberListFragment",
            "unJoinMemberListRecycleView onLoadMoreComplete"
        )
        val footView = fragment.mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).footView
        footView.visibility = View.GONE
    }

    /**
     * This only logs; the noMore flag does not change the footer.
     */
    override fun onSetNoMore(view: View?, noMore: Boolean) {
        Logger.verbose(
            "MemberListFragment",
            "unJoinMemberListRecycleView onSetNoMore"
        )
    }
}
