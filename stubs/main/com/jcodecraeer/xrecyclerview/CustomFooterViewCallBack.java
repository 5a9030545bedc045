// Stand-in for XRecyclerView 1.5.9 (com.jcodecraeer:xrecyclerview, JCenter only): callbacks of a
// custom load-more footer.
package com.jcodecraeer.xrecyclerview;

import android.view.View;

public interface CustomFooterViewCallBack {
    void onLoadingMore(View yourFooterView);

    void onLoadMoreComplete(View yourFooterView);

    void onSetNoMore(View yourFooterView, boolean noMore);
}
