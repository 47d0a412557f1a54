/*
 * Draws a round button: a filled circle with the image drawable on top, and a translucent ring
 * that grows past the fill while pressed and shrinks on release. initView builds the paints and
 * reads the color and ring width from XML. It also creates an ObjectAnimator that drives the
 * animationProgress property, and each animated value goes through setAnimationProgress, which
 * invalidates. onSizeChanged derives the center and radii that onDraw needs. setPressed swaps the
 * fill to a lighter shade and starts the ring animation.
 */
package radio.pps.android.com.radio.CustomWidgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import radio.pps.android.com.radio.R;

public class CircleButton extends AppCompatImageView {
    private int color = Color.BLACK;
    private int pressedColor;
    private Paint fillPaint;
    private Paint strokePaint;
    private int strokeWidth;

    private ObjectAnimator progressAnimator;
    private float animationProgress;

    private int centerX;
    private int centerY;
    private int innerRadius;
    private int outerRadius;

    /**
     * Lightens a color by adding factor to each RGB channel and capping at 255, leaving alpha as
     * is; with 0x0A, (250, 100, 0) becomes (255, 110, 10).
     */
    private int adjustColor(int color, int factor) {
        return Color.argb(Math.min(255, Color.alpha(color)), Math.min(255,
                Color.red(color) + factor), Math.min(255, Color.green(color)
                + factor), Math.min(255, Color.blue(color) + factor));
    }

    /**
     * Always runs from the full ring width down to 0, not from the current progress.
     */
    private void animateCollapse() {
        animateProgressTo(strokeWidth, 0);
    }

    private void initView(Context context, AttributeSet attrs) {

        this.setFocusable(true);
        this.setScaleType(ScaleType.CENTER_INSIDE);
        this.setClickable(true);
        // Initialize the Paint objects
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);

        // Initialize the color and stroke properties
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        this.color = Color.BLACK;

        if (null != attrs) {
            // Load custom attributes if some are supplied
            final TypedArray custAtts = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
            this.color = custAtts.getColor(R.styleable.CircleButton_cb_color, Color.BLACK);
            this.strokeWidth = (int) custAtts.getDimension(R.styleable.CircleButton_cb_pressed_ring_width, this.strokeWidth);
            custAtts.recycle();
        }
        // Must follow the creation of both paints, since setColor writes to them and also derives
        // pressedColor.
        setColor(this.color);
        // Extra setup
        this.strokePaint.setStrokeWidth(this.strokeWidth);

        // Hook up the animator
        int time = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // ObjectAnimator finds setAnimationProgress and getAnimationProgress by this property
        // name, so renaming those methods stops the animation. The 0 to 0 range is replaced
        // through setFloatValues before every start.
        progressAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
        progressAnimator.setDuration(time);
    }

    /**
     * Starts from the current progress, so a press during a collapse continues from where the ring
     * is.
     */
    private void animateExpand() {
        animateProgressTo(animationProgress, strokeWidth);
    }

    private void animateProgressTo(float from, float to) {
        progressAnimator.setFloatValues(from, to);
        progressAnimator.start();
    }

    // Properties --------------------------------------------------------------

    /**
     * Returns the animation progress.
     *
     * @return the animation progress
     */
    public float getAnimationProgress() {
        return this.animationProgress;
    }

    // Methods -----------------------------------------------------------------

    /**
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the stroked circle
        canvas.drawCircle(this.centerX,
                this.centerY,
                this.innerRadius + this.animationProgress,
                this.strokePaint);

        // Draw the filled circle
        canvas.drawCircle(this.centerX,
                this.centerY,
                this.outerRadius - this.strokeWidth,
                this.fillPaint);

        // Called after the circles so that the image drawable is painted over them.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Properties
        this.centerX = w / 2;
        this.centerY = h / 2;
        this.outerRadius = Math.min(w, h) / 2;
        // With a 100x80 view and an 8 px stroke, outerRadius is 40 and innerRadius is 40 - 8 - 4 =
        // 28. At rest the ring's stroke covers 24 to 32 and is hidden under the fill of radius 32.
        // Fully pressed, the ring's radius is 36 and it covers 32 to 40, so it shows just outside
        // the fill.
        this.innerRadius = this.outerRadius - this.strokeWidth - this.strokeWidth / 2;
    }

    /**
     * Sets the animation progress.
     *
     * @param progress the animation progress
     */
    public void setAnimationProgress(float progress) {
        this.animationProgress = progress;
        invalidate();
    }

    /**
     * Sets the button color.
     *
     * @param color the color
     */
    public void setColor(int color) {
        this.color = color;
        this.pressedColor = adjustColor(this.color, 0x0A);
        this.fillPaint.setColor(this.color);
        this.strokePaint.setColor(this.color);
        // Set after the color because setting the color resets the alpha; 75 of 255 leaves the
        // ring at about 29% opacity.
        this.strokePaint.setAlpha(75);
        invalidate();
    }

    /**
     * @see android.view.View#setPressed(boolean)
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Change the button color
        if (null != this.fillPaint) {
            this.fillPaint.setColor(pressed ? this.pressedColor : this.color);
        }
        // Animate the button size change
        if (pressed) {
            animateExpand();
        } else {
            animateCollapse();
        }
    }

    // Constructors ------------------------------------------------------------

    /**
     * Constructs the button.
     *
     * @param context the context
     */
    public CircleButton(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Constructs the button.
     *
     * @param context the context
     * @param attrs   the attributes
     */
    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

}
