/*
 * Adds the same spacing, given in dp and converted once to pixels, on all four sides of every
 * RecyclerView item, so two neighbours end up twice that spacing apart.
 */
package radio.pps.android.com.radio.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpaceItemDecoration(Context context, int dp) {
        spacing = dpToPx(context,dp);
    }

    /**
     * Scales by the display density and rounds, e.g. 8 dp at density 2.0 gives 16 px.
     */
    private int dpToPx (Context context, int dp){
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;

        outRect.top = spacing;

        outRect.right = spacing;

        outRect.left = spacing;
    }
}
