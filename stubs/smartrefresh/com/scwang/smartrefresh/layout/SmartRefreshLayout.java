// Stand-in for SmartRefreshLayout 1.0.x: only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around one content view, with a header above it and a footer below it.
 * <p>
 * Pulling down while the content is at its top shows the header; released once the header is
 * pulled to its full height (the finger moves twice that: the pull follows at half speed), it
 * starts a refresh and calls the OnRefreshListener. Pulling up at the content's end does the same
 * with the footer and the OnLoadmoreListener, while load-more is enabled (the default). With
 * auto load-more (also the default) load-more starts too when the content scrolls to its end.
 * finishRefresh/finishLoadmore show the finished state for a moment and then close the header/footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int FINISH_SHOW_MS = 300;

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private final int touchSlop;
    private final RefreshHeader header;
    private final RefreshFooter footer;
    private int[] primaryColors;
    private int headerHeight;
    private int footerHeight;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private RefreshState state = RefreshState.None;
    /** How far the content is moved: down (header shown) when positive, up (footer shown) when negative. */
    private int spinner;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;

    private final Runnable collapse = new Runnable() {
        @Override
        public void run() {
            if (state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish) {
                reset();
            }
        }
    };

    private final Runnable finishLoadmoreTask = new Runnable() {
        @Override
        public void run() {
            finishLoadmore();
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContent();
            if (enableLoadmore && enableAutoLoadmore && dragging == 0 && isIdle() && content != null
                    && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        footerHeight = dp(60);
        header = sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(context, this) : new ClassicsHeader(context);
        footer = sFooterCreater != null ? sFooterCreater.createRefreshFooter(context, this) : new ClassicsFooter(context);
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
    }

    /** Used for the header of every layout created afterwards. */
    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    /** Used for the footer of every layout created afterwards. */
    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    /** The header's full height in dp: the pull needed to refresh, and its height while refreshing. */
    public SmartRefreshLayout setHeaderHeight(float dp) {
        headerHeight = dp(dp);
        return this;
    }

    /** The footer's full height in dp: the pull needed to load more, and its height while loading. */
    public SmartRefreshLayout setFooterHeight(float dp) {
        footerHeight = dp(dp);
        return this;
    }

    /** This layout never bounces when the content is flung to its edge, so there is nothing to switch. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enable) {
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /** Whether load-more also starts when the content scrolls to its end (without a pull). */
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    @Override
    @SuppressWarnings("deprecation")
    public RefreshLayout setPrimaryColorsId(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        primaryColors = colors;
        // A creator calls this before its header is handed back: the constructor applies it then.
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            postDelayed(collapse, FINISH_SHOW_MS);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            postDelayed(collapse, FINISH_SHOW_MS);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        if (delayed <= 0) {
            return finishLoadmore();
        }
        postDelayed(finishLoadmoreTask, delayed);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDrag(ev.getY());
                }
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDrag(ev.getY());
                } else {
                    dragTo(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    dragging = 0;
                    release();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Begins a pull once the finger has moved past the touch slop towards an edge the content is at. */
    private void startDrag(float y) {
        float dy = y - downY;
        if (!isIdle()) {
            return;
        }
        View content = getContent();
        if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
            dragging = 1;
            downY += touchSlop;
        } else if (dy < -touchSlop && enableLoadmore && (content == null || !content.canScrollVertically(1))) {
            dragging = -1;
            downY -= touchSlop;
        } else {
            return;
        }
        removeCallbacks(collapse);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        dragTo(y);
    }

    private void dragTo(float y) {
        float pull = (y - downY) / 2;
        if (dragging > 0) {
            setSpinner((int) Math.max(0, Math.min(pull, 2 * headerHeight)));
            setState(spinner >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            setSpinner(-(int) Math.max(0, Math.min(-pull, 2 * footerHeight)));
            setState(-spinner >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadmore();
        } else {
            reset();
        }
    }

    private void startRefresh() {
        removeCallbacks(collapse);
        setSpinner(headerHeight);
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        removeCallbacks(collapse);
        setSpinner(-footerHeight);
        setState(RefreshState.Loading);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void reset() {
        setSpinner(0);
        setState(RefreshState.None);
    }

    /** Idle, or only showing a finished state: a new pull or refresh may start. */
    private boolean isIdle() {
        return state == RefreshState.None || state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish;
    }

    private void setState(RefreshState newState) {
        if (state != newState) {
            state = newState;
            header.onStateChanged(newState);
            footer.onStateChanged(newState);
        }
    }

    private void setSpinner(int value) {
        if (spinner != value) {
            spinner = value;
            requestLayout();
        }
    }

    /** The one child that is neither header nor footer. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header.getView() && child != footer.getView()) {
                return child;
            }
        }
        return null;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        View content = getContent();
        if (content != null && content.getVisibility() != GONE) {
            LayoutParams lp = content.getLayoutParams();
            content.measure(getChildMeasureSpec(widthMeasureSpec, padH, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width + padH, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height + padV, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - padH), MeasureSpec.EXACTLY);
        header.getView().measure(innerWidth, MeasureSpec.makeMeasureSpec(Math.max(spinner, 0), MeasureSpec.EXACTLY));
        footer.getView().measure(innerWidth, MeasureSpec.makeMeasureSpec(Math.max(-spinner, 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        header.getView().layout(left, top, right, top + Math.max(spinner, 0));
        footer.getView().layout(left, bottom - Math.max(-spinner, 0), right, bottom);
        View content = getContent();
        if (content != null && content.getVisibility() != GONE) {
            content.layout(left, top + spinner, left + content.getMeasuredWidth(),
                    top + spinner + content.getMeasuredHeight());
        }
    }
}
