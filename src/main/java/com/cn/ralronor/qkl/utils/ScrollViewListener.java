/*
 * Callback for an ObservableScrollView's scroll, with the new and previous x and y offsets.
 */
package com.cn.ralronor.qkl.utils;

import com.cn.ralronor.qkl.widget.ObservableScrollView;

/**
 * Scroll changes of an ObservableScrollView.
 */
public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
