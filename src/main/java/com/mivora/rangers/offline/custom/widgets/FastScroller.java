/*
 * Draws and drives a fast-scroll handle for a RecyclerView given through setRecyclerView; until
 * then itemCount is 0, so the view draws nothing and refuses every touch. Two paths set the
 * handle's top, handleY: while not dragging, the list's scroll listener maps the scroll offset
 * onto the track, and while dragging the touch sets handleY and positionAt maps it back to an
 * adapter position to scroll to. onDraw paints the handle at handleY and, during a drag, a bubble
 * whose text sectionText asks of the adapter.
 */
package com.mivora.rangers.offline.custom.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mivora.rangers.offline.custom.widgets.fastscroll.SectionNameProvider;
import com.mivora.rangers.offline.custom.widgets.fastscroll.SectionTitleProvider;

import radio.pps.android.com.radio.R;

/**
 * Fast scroller drawn beside a RecyclerView: a handle on the right edge that follows the list's
 * scroll position and can be dragged, and while dragging a bubble with the section text that the
 * adapter gives for the position under the handle.
 */
public class FastScroller extends View {
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float handleWidth;
    private final float handleHeight;
    private final float bubbleSize;
    private RecyclerView recyclerView;
    /**
     * True from a DOWN on the handle strip until UP or CANCEL; while set, list scrolling does not
     * move the handle, so only the finger places it.
     */
    private boolean dragging;
    /**
     * Top edge of the handle in view pixels, held between 0 and the view height minus the handle
     * height.
     */
    private float handleY;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are in dp scaled by the display density: at density 2 the handle is 12 by 96
        // pixels and the bubble 112 pixels square.
        float density = getResources().getDisplayMetrics().density;
        handleWidth = 6 * density;
        handleHeight = 48 * density;
        bubbleSize = 56 * density;
        TypedValue accent = new TypedValue();
        // With resolveRefs true a colour reference is followed to its final value; a theme without
        // colorAccent leaves the handle and bubble gray.
        int color = context.getTheme().resolveAttribute(R.attr.colorAccent, accent, true) ? accent.data : Color.GRAY;
        handlePaint.setColor(color);
        bubblePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (!dragging) {
                    // Scroll range minus visible extent is the largest offset: for a 3000 px list
                    // in a 1000 px view the range is 2000, so offset 1000 on a 1000 px scroller
                    // with a 96 px handle gives a top of (1000 - 96) * 1000 / 2000 = 452. A list
                    // that fits keeps the handle at the top.
                    int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                    handleY = range <= 0 ? 0 : (getHeight() - handleHeight) * rv.computeVerticalScrollOffset() / range;
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without an adapter, or with an empty one, nothing is drawn, not even the handle.
        if (itemCount() == 0) return;
        float right = getWidth();
        rect.set(right - handleWidth, handleY, right, handleY + handleHeight);
        canvas.drawRoundRect(rect, handleWidth / 2, handleWidth / 2, handlePaint);
        // The bubble appears only during a drag, and only when the adapter gives non-empty text
        // for the position under the handle.
        String text = dragging ? sectionText(positionAt(handleY)) : null;
        if (text != null && !text.isEmpty()) {
            // The bubble's bottom lines up with the handle's middle and its right edge sits one
            // handle width left of the handle; the top is clamped at 0, so near the top of the
            // track the bubble stops at the edge.
            float top = Math.max(0, handleY + handleHeight / 2 - bubbleSize);
            rect.set(right - handleWidth * 2 - bubbleSize, top, right - handleWidth * 2, top + bubbleSize);
            canvas.drawRoundRect(rect, bubbleSize / 2, bubbleSize / 2, bubblePaint);
            // Moving the baseline by half of ascent plus descent centres the text vertically in
            // the bubble.
            canvas.drawText(text, rect.centerX(), rect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle's strip starts a drag; other touches go to the views below.
                if (itemCount() == 0 || event.getX() < getWidth() - handleWidth * 4) return false;
                // The touchable strip is four handle widths wide from the right edge, wider than
                // the drawn handle; DOWN then falls through, so the first touch already moves the
                // handle and scrolls the list.
                dragging = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                // The finger holds the handle's centre and the top is clamped to the track: with a
                // 96 px handle a touch at y 10 gives a top of 0.
                handleY = Math.max(0, Math.min(getHeight() - handleHeight, event.getY() - handleHeight / 2));
                int position = positionAt(handleY);
                // A LinearLayoutManager puts the position at the very top of the list; other
                // layout managers only scroll it into view.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                invalidate();
                return true;
        }
        // Any other action, such as a second pointer, is consumed only while a drag is running.
        return dragging;
    }

    private int itemCount() {
        return recyclerView == null || recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    private int positionAt(float y) {
        float track = getHeight() - handleHeight;
        float proportion = track <= 0 ? 0 : y / track;
        // Rounds the handle's share of the track to the nearest position: with 101 items and the
        // handle halfway, 0.5 * 100 + 0.5 gives 50. The result is clamped to 0..count-1, and a
        // track of zero height or less maps to position 0.
        return Math.max(0, Math.min(itemCount() - 1, (int) (proportion * (itemCount() - 1) + 0.5f)));
    }

    /**
     * The bubble text from whichever section contract the adapter implements, or null if none.
     */
    private String sectionText(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Contracts are checked in this order, so an adapter that implements more than one of them
        // shows its SectionTitleProvider text.
        if (adapter instanceof SectionTitleProvider) {
            return ((SectionTitleProvider) adapter).getSectionTitle(position);
        } else if (adapter instanceof SectionNameProvider) {
            return ((SectionNameProvider) adapter).getSectionName(position);
        } else if (adapter instanceof FastScrollRecyclerView.SectionedAdapter) {
            return ((FastScrollRecyclerView.SectionedAdapter) adapter).getSectionTitle(position);
        }
        return null;
    }
}
