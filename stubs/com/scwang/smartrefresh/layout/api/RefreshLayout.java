// Replacement for SmartRefreshLayout 1.x's RefreshLayout interface (not served for this build).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Starts a refresh as if pulled down; false when already refreshing or loading. */
    boolean autoRefresh();

    /** Starts a load-more as if pulled up; false when already refreshing or loading. */
    boolean autoLoadMore();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);
}
