/*
 * Callbacks for pull-to-refresh and load-more, each given the RefreshLayout involved.
 */
package com.cn.qa.base.widget.refreshload;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface RefreshLoadListener {
    void onRefresh(RefreshLayout refreshlayout);

    void onLoadmore(RefreshLayout refreshlayout);
}
