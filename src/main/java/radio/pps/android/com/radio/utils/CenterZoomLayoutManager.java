/*
 * Lays out a RecyclerView in one direction and, on each scroll, scales every attached child by how
 * far its centre lies from the list's centre, so the middle item is full size and items toward the
 * edges shrink. Scales are set only inside the two scroll methods, so children keep their current
 * scale until a scroll happens.
 */
package radio.pps.android.com.radio.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterZoomLayoutManager extends LinearLayoutManager {
    /**
     * Largest shrink: a child at or past the cut-off distance is drawn at 1 − 0.3 = 0.7 of its
     * size.
     */
    private final float MIN_SCALE_EFFECT = 0.3f;
    /**
     * Fraction of the half-width (or half-height) over which the scale falls off; beyond it the
     * scale stays at its minimum.
     */
    private final float visibleFraction = 0.9f;

    public CenterZoomLayoutManager(Context context) {
        super(context);
    }

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // For the other axis this returns 0, reporting that no scrolling was done.
        if (getOrientation() == HORIZONTAL) {
            // The scroll is applied first so the child positions read below are the new ones.
            int scrollAmount = super.scrollHorizontallyBy(dx, recycler, state);
            float midpoint = getWidth() / 2.f;
            float mostVisibleElementDistance = visibleFraction * midpoint;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.f;
                float distance = Math.min(mostVisibleElementDistance, Math.abs(midpoint - childMidpoint));
                // Linear from 1 at the centre to 0.7 at the cut-off. Example: width 1000 gives
                // midpoint 500 and cut-off 450; a child centred at 725 is 225 away, so scale is 1
                // − 0.3 × 225 / 450 = 0.85.
                float scale = -MIN_SCALE_EFFECT * distance / mostVisibleElementDistance + 1.0f;

                child.setScaleX(scale);
                child.setScaleY(scale);
            }

            return scrollAmount;
        }
        else
            return 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == VERTICAL) {
            int scrollAmount = super.scrollVerticallyBy(dy, recycler, state);
            float midpoint = getHeight() / 2.f;
            float mostVisibleElementDistance = visibleFraction * midpoint;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Same calculation as the horizontal case, using tops, bottoms and the list
                // height.
                float childMidpoint = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2.f;
                float distance = Math.min(mostVisibleElementDistance, Math.abs(midpoint - childMidpoint));
                float scale = -MIN_SCALE_EFFECT * distance / mostVisibleElementDistance + 1.0f;

                child.setScaleX(scale);
                child.setScaleY(scale);
            }

            return scrollAmount;
        }
        else
            return 0;
    }
}
