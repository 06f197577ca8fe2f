// Stand-in for SmartRefreshLayout's OnLoadMoreListener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnLoadMoreListener {
    /**
     * The library passes its RefreshLayout interface here, not this class.
     */
    void onLoadMore(SmartRefreshLayout refreshLayout);
}
