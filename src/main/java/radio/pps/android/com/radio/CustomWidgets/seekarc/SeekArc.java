/*
 * Draws and edits one integer progress value on a ring. The constructor sizes the paints and the
 * thumb from the screen density and picks the theme accent colour. onDraw turns progress into a
 * sweep angle, and touch events turn a touch angle back into progress. Both setProgress and
 * touches go through updateProgress, which clamps the value, stores it, notifies the listener and
 * asks for a redraw. The two paths differ only in the fromUser flag they pass on.
 */
package radio.pps.android.com.radio.CustomWidgets.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import radio.pps.android.com.radio.R;

/**
 * A circular slider: a full-circle track starting at the top, the part up to the progress drawn in
 * the accent colour with a thumb at its end. Touching or dragging on it sets the progress from the
 * angle of the touch, clockwise from the top, between 0 and max.
 */
public class SeekArc extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Thumb radius in pixels, for example 16 at density 2. onDraw also subtracts it from the ring
     * radius, so the thumb circle stays inside the content area.
     */
    private final float thumbRadius;
    /**
     * No setter changes this, so progress always maps 100 steps onto the 360 degrees of the ring.
     */
    private int max = 100;
    /**
     * Kept within 0..max by updateProgress, so the sweep in onDraw never goes past a full circle.
     */
    private int progress;
    /**
     * May be null. Each callback site checks it first.
     */
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        TypedValue accent = new TypedValue();
        // resolveAttribute returns false when the theme has no colorAccent, and the progress arc
        // then falls back to dark grey.
        int color = context.getTheme().resolveAttribute(R.attr.colorAccent, accent, true) ? accent.data : Color.DKGRAY;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        // The progress stroke is twice as wide as the track, so it fully covers the track where
        // both are drawn.
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(color);
    }

    /**
     * Out-of-range values are clamped to 0..max. The listener still gets onProgressChanged, with
     * fromUser false.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller padded side sets the ring. For example, a 200x300 content area with a 16px
        // thumb gives 200/2 - 16 = 84.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - thumbRadius;
        // When the view is too small to fit the thumb, nothing is drawn at all.
        if (radius <= 0) return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // With progress 25 and max 100 this gives 360 * 25 / 100 = 90 degrees. The float literal
        // keeps the division from truncating.
        float sweep = 360f * progress / max;
        // Canvas angles run clockwise from 3 o'clock, so -90 starts both arcs at 12 o'clock.
        canvas.drawArc(arcRect, -90, 360, false, trackPaint);
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        // This converts back to canvas angles for the thumb position. A sweep of 90 gives 0
        // radians, which puts the thumb at (cx + radius, cy), the right edge.
        double angle = Math.toRadians(sweep - 90);
        // The same paint draws the thumb as a solid dot, then goes back to STROKE so the next
        // onDraw draws arcs again.
        progressPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), thumbRadius, progressPaint);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN is what makes the view receive the later MOVE and
                // UP events of the gesture.
                setPressed(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateOnTouch(MotionEvent event) {
        // Offsets are measured from the centre of the whole view, with padding not subtracted.
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // Angle clockwise from the top, 0 to 360 degrees.
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        // atan2(dx, -dy) gives 0 straight up, 90 to the right and -90 to the left. This line turns
        // that -90 into 270, so every angle lies in 0..360.
        if (degrees < 0) degrees += 360;
        // For example, 270 degrees gives round(270 * 100 / 360) = 75. A touch at 359.9 degrees
        // rounds to 100, which is max.
        updateProgress((int) Math.round(degrees * max / 360), true);
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Clamping here covers both the programmatic path and the touch path.
        progress = Math.max(0, Math.min(max, progress));
        this.progress = progress;
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
        // invalidate only schedules onDraw, so several updates in one frame cause a single redraw.
        invalidate();
    }

    /**
     * onStartTrackingTouch and onStopTrackingTouch bracket each touch gesture. onProgressChanged
     * fires for every update, including calls to setProgress.
     */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }
}
