// Stand-in for SmartRefreshLayout 1.0.x: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The view shown below the content while it is pulled up or loading more.
 */
public interface RefreshFooter {
    View getView();

    /** Colours (not resource ids): background, then text. */
    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshState state);
}
