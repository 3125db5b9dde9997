// Stand-in for SmartRefreshLayout 1.0.x: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * What listeners and header/footer creators see of the layout.
 */
public interface RefreshLayout {
    /**
     * Colour resource ids: the first is the header/footer background, the second their text colour.
     */
    RefreshLayout setPrimaryColorsId(int... colorResIds);

    /** Ends a running refresh. */
    RefreshLayout finishRefresh();

    /** Ends a running load-more. */
    RefreshLayout finishLoadmore();

    /** Ends a running load-more after the given milliseconds. */
    RefreshLayout finishLoadmore(int delayed);
}
