// Stand-in for XRecyclerView 1.5.9 (com.jcodecraeer:xrecyclerview, JCenter only): a RecyclerView
// that asks its listener for more items when scrolled to the last one, and tells the footer
// callback when loading starts and ends. Pull-to-refresh is only a flag here.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData = false;
    private View footView;
    private CustomFooterViewCallBack footerViewCallBack;
    private LoadingListener loadingListener;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Only stores the flag: this stub has no refresh header, so onRefresh is never called, unlike
     * the library, where pulling down and releasing calls it.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled && footView != null && footerViewCallBack != null) {
            footerViewCallBack.onLoadMoreComplete(footView);
        }
    }

    public void setFootView(View view, CustomFooterViewCallBack callBack) {
        footView = view;
        footerViewCallBack = callBack;
    }

    public View getFootView() {
        return footView;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        if (footView != null && footerViewCallBack != null) {
            footerViewCallBack.onLoadMoreComplete(footView);
        }
    }

    public void destroy() {
        loadingListener = null;
        footerViewCallBack = null;
        footView = null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a LinearLayoutManager or a subclass can start loading here, while the library also
        // handles StaggeredGridLayoutManager.
        LayoutManager lm = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled
                || !(lm instanceof LinearLayoutManager) || lm.getItemCount() == 0) {
            return;
        }
        if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            isLoadingData = true;
            if (footView != null && footerViewCallBack != null) {
                footerViewCallBack.onLoadingMore(footView);
            }
            loadingListener.onLoadMore();
        }
    }
}
