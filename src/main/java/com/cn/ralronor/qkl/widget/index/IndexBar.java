/*
 * Draws a list of index strings in equal-height cells and turns a touch into a cell by scaling the
 * touch y to the list size. A touch or drag reports a name only when the cell under the finger
 * changes; it also tells an enclosing IndexLayout to show or hide the large hint and repaints with
 * that cell highlighted. Lifting or cancelling the touch clears the choice. The bar asks its
 * parent not to intercept, so a container cannot take over the drag.
 */
package com.cn.ralronor.qkl.widget.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index letters in equal cells. Touching or dragging over it reports each new letter
 * under the finger to the IndexChangeListener.
 */
public class IndexBar extends View {

    public interface IndexChangeListener {
        void indexChanged(String indexName);
    }

    /**
     * ARGB colours for the plain letters, the selected letter and the background while pressed.
     */
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFF11B7F5;
    private static final int PRESSED_BG = 0x33000000;

    private List<String> indexes = new ArrayList<>();
    private IndexChangeListener indexChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Cell under the finger, -1 when not touched. */
    private int selected = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexList(List<String> indexes) {
        // A null list becomes an empty one, so size() in drawing and hit-testing never sees null;
        // the old selection is dropped because its index may not exist in the new list.
        this.indexes = indexes == null ? new ArrayList<String>() : indexes;
        selected = -1;
        invalidate();
    }

    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    /**
     * The cell at height y (clamped to the first and last), -1 without letters.
     */
    private int indexAt(float y) {
        int n = indexes.size();
        if (n == 0 || getHeight() <= 0) {
            return -1;
        }
        // Example: 26 letters on a 520 px bar give 20 px cells, and y = 105 gives 105 * 26 / 520 =
        // 5.25, so cell 5. A drag above or below the bar gives a y outside it, which is clamped to
        // the first or last cell.
        int i = (int) (y * n / getHeight());
        return Math.max(0, Math.min(n - 1, i));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setBackgroundColor(PRESSED_BG);
                // fall through: the touched letter counts at once
            case MotionEvent.ACTION_MOVE:
                int i = indexAt(event.getY());
                // Reporting only changes means that moving within one cell calls the listener
                // once, not on every move event.
                if (i != -1 && i != selected) {
                    selected = i;
                    String name = indexes.get(i);
                    showHint(name);
                    if (indexChangeListener != null) {
                        indexChangeListener.indexChanged(name);
                    }
                    invalidate();
                }
                // Returning true claims the gesture, so the later move and up events are delivered
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                setBackgroundColor(Color.TRANSPARENT);
                showHint(null);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void showHint(String name) {
        if (getParent() instanceof IndexLayout) {
            ((IndexLayout) getParent()).showHint(name);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact width, the bar asks for 24 dp plus padding, capped by an AT_MOST
            // limit; the height spec is passed on as received.
            int w = (int) dp(24) + getPaddingLeft() + getPaddingRight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                w = Math.min(w, MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = indexes.size();
        if (n == 0) {
            return;
        }
        // The text size is 80% of a cell, capped at 12 sp, so a long list on a short bar shrinks
        // the letters to fit.
        float cell = (float) getHeight() / n;
        paint.setTextSize(Math.min(cell * 0.8f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics())));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // x is the middle of the padded width, because the paint is centre-aligned.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < n; i++) {
            paint.setColor(i == selected ? SELECTED_COLOR : TEXT_COLOR);
            paint.setFakeBoldText(i == selected);
            // Subtracting half of ascent plus descent centres the glyphs vertically in cell i.
            // Ascent is negative, so with ascent -10 and descent 3, a 20 px cell 0 gets its
            // baseline at 10 + 3.5 = 13.5.
            float y = cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(indexes.get(i), x, y, paint);
        }
    }

    /**
     * Converts dp to px with the display's density.
     */
    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
