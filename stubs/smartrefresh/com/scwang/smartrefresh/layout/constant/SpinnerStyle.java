// Stand-in for SmartRefreshLayout 1.0.x: only the members this app calls.
package com.scwang.smartrefresh.layout.constant;

/**
 * How the header/footer takes the pulled space. Only Scale is used: the header/footer is as tall
 * as the pull, and the content moves by the same distance.
 */
public enum SpinnerStyle {
    Scale
}
