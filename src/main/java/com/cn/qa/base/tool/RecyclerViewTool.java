package com.cn.qa.base.tool;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Gives a RecyclerView its layout manager.
 * <p>
 * orientation is this tool's own code: 0 is a vertical list, any other value a horizontal one
 * (not RecyclerView's constants, where 0 is horizontal). scroll false gives a manager that never
 * scrolls, for lists laid out in full inside a scrolling parent.
 */
public class RecyclerViewTool {

	public static LinearLayoutManager LinearLayoutMgr(Context context, RecyclerView recyclerView, int orientation, final boolean scroll) {
		LinearLayoutManager mgr = new LinearLayoutManager(context, direction(orientation), false) {
			@Override
			public boolean canScrollVertically() {
				return scroll && super.canScrollVertically();
			}

			@Override
			public boolean canScrollHorizontally() {
				return scroll && super.canScrollHorizontally();
			}
		};
		recyclerView.setLayoutManager(mgr);
		return mgr;
	}

	public static GridLayoutManager GridLayoutMgr(Context context, RecyclerView recyclerView, int spanCount, int orientation, final boolean scroll) {
		GridLayoutManager mgr = new GridLayoutManager(context, spanCount, direction(orientation), false) {
			@Override
			public boolean canScrollVertically() {
				return scroll && super.canScrollVertically();
			}

			@Override
			public boolean canScrollHorizontally() {
				return scroll && super.canScrollHorizontally();
			}
		};
		recyclerView.setLayoutManager(mgr);
		return mgr;
	}

	private static int direction(int orientation) {
		return orientation == 0 ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
	}
}
