/*
 * Plays a three-phase intro, and onSizeChanged must run first. It lays out a 10x10 grid of large
 * particles in a square around the center, a matching grid of tiny targets over the subtitle box,
 * and the particle gradient. startAnimation moves every particle to its target while the subtitle
 * shrinks. When that set ends the highlight bar widens, and when that ends the subtitle slides
 * right while the title is revealed to its left, after which the listener is notified. Each
 * phase's end callback starts the next, and onDraw picks what to paint from the shared state
 * field.
 */
package radio.pps.android.com.radio.CustomWidgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.appthemeengine.Config;

import java.util.ArrayList;
import java.util.Collection;

import me.wangyuwei.particleview.LineEvaluator;
import me.wangyuwei.particleview.Particle;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.RadioApplication;

/**
 * Gathers a grid of particles into a highlighted subtitle, then slides the title in beside it.
 **/
public class CustomParticleView extends View {
    /**
     * In stateIdle onDraw paints nothing; startParticleAnimation and startLabelAnimation move the
     * state forward.
     */
    private final int stateIdle = 0;
    private final int stateParticles = 1;
    private final int stateLabel = 2;

    private final int gridRows = 10;
    private final int gridColumns = 10;
    /**
     * Half the side of the starting particle square in pixels, and also the subtitle's starting
     * text size. Calling spToPx from a field initializer works because initializers run after the
     * View constructor has stored the context.
     */
    private final int halfExtent = spToPx(90);

    private final int defaultTextSize = spToPx(30);

    private PointF particleStart;
    private PointF particleEnd;
    private PointF textStart;
    private PointF textEnd;

    /**
     * particles is overwritten with each animated value, while targetParticles holds the fixed end
     * points; both are filled in onSizeChanged.
     */
    private Particle[][] particles = new Particle[gridRows][gridColumns];
    private Particle[][] targetParticles = new Particle[gridRows][gridColumns];

    private Paint subtitlePaint;
    private Paint titlePaint;
    private Paint particlePaint;
    private Paint highlightPaint;

    private int primaryColor;
    private int secondaryColor;

    private int textSize = defaultTextSize;

    private float highlightWidth;

    private String title;
    private String subtitle;

    private float titleReveal;
    private float subtitleX;

    private float titleX;
    private int state = stateIdle;

    private int viewWidth;
    private int viewHeight;

    /**
     * Notified once: at the end of the label phase, or right away if building the particle
     * animation throws.
     */
    ParticleAnimListener listener;

    public interface ParticleAnimListener {
        public void onAnimationFinished();
    }

    public CustomParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(defaultTextSize);

        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);

        particlePaint = new Paint();
        particlePaint.setAntiAlias(true);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(defaultTextSize);

        loadAttributes(attrs);
    }

    /**
     * Returns the glyph-bounds height divided by 1.1, so bounds 44 px tall give 40; an empty
     * string gives 0.
     */
    private float measureTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height() / 1.1f;
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 4 dp at density 2.75 gives 11 + 0.5, which truncates to 11.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Channel extractors for an ARGB int; alpha is dropped so the gradient can rebuild
     * secondaryColor with its own alpha.
     */
    private int extractRed(int color) {
        return (color >> 16) & 0xFF;
    }

    private int extractGreen(int color) {
        return (color >> 8) & 0xFF;
    }

    private int extractBlue(int color) {
        return color & 0xFF;
    }

    private float measureTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.ParticleView);

        title = attrArray.getString(R.styleable.ParticleView_pv_host_text);
        title = title != null ? title : "";
        subtitle = attrArray.getString(R.styleable.ParticleView_pv_particle_text);
        subtitle = subtitle != null ? subtitle : "";
        textSize = (int) attrArray.getDimension(R.styleable.ParticleView_pv_particle_text_size, defaultTextSize);
        // The XML colors read here are replaced below by the theme accent color and the
        // application contrast color.
        primaryColor = attrArray.getColor(R.styleable.ParticleView_pv_background_color, -16226389);
        secondaryColor = attrArray.getColor(R.styleable.ParticleView_pv_text_color, -3214083);
        attrArray.recycle();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String theme_key = pref.getBoolean("dark_theme", false) ? "dark_theme" : "light_theme";
        primaryColor = Config.accentColor(getContext(), theme_key);
        secondaryColor = ((RadioApplication) getContext().getApplicationContext()).contrastColor;

        // Only subtitlePaint and particlePaint take the XML size. titlePaint and highlightPaint
        // keep defaultTextSize from the constructor, so the title is measured and drawn at that
        // size.
        subtitlePaint.setTextSize(textSize);
        particlePaint.setTextSize(textSize);

        subtitlePaint.setColor(primaryColor);
        titlePaint.setColor(primaryColor);
        particlePaint.setColor(secondaryColor);
        highlightPaint.setColor(secondaryColor);
    }

    public void startAnimation() {
        // Posting defers the start to the view's message queue. The particle arrays and textStart
        // are set only in onSizeChanged, so the view needs a size before this runs.
        post(new Runnable() {
            @Override
            public void run() {
                startParticleAnimation();
            }
        });
    }

    private int spToPx(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    private void startParticleAnimation() {
        state = stateParticles;
        AnimatorSet set = new AnimatorSet();
        Collection<Animator> list = new ArrayList<>();

        try {
            // Shrinks the subtitle from halfExtent to its final size over 800 ms. It does not
            // invalidate, relying on the particle animator below for redraws.
            ValueAnimator textAnim = ValueAnimator.ofInt(halfExtent, textSize);
            textAnim.setDuration(800);
            textAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int size = (int) animation.getAnimatedValue();
                    subtitlePaint.setTextSize(size);
                }
            });

            list.add(textAnim);

            for (int x = 0; x < gridRows; x++) {
                for (int y = 0; y < gridColumns; y++) {
                    ValueAnimator animator = ValueAnimator.ofObject(new LineEvaluator(), particles[x][y], targetParticles[x][y]);
                    // Staggers each particle by 20 ms per row and 30 ms per column. [0][0] takes
                    // 1000 ms and [9][9] takes 1000 + 180 + 270 = 1450 ms, the longest, so the set
                    // ends with it.
                    animator.setDuration(1000 + x * 20 + y * 30);
                    final int row = x;
                    final int col = y;
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            particles[row][col] = (Particle) animation.getAnimatedValue();

                            // Only the last particle triggers a redraw, giving one invalidate per
                            // frame instead of a hundred. Since it runs longest, redraws continue
                            // until every particle has arrived.
                            if (row == 9 && col == 9) {
                                invalidate();
                            }
                        }
                    });
                    list.add(animator);
                }
            }

            set.playTogether(list);
            set.start();

            set.addListener(new AnimatorListenerStub() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startHighlightAnimation();
                }
            });
        } catch (Exception ex) {
            // If anything throws, the animation is skipped and completion is reported directly,
            // leaving state at stateParticles.
            if (listener != null)
                listener.onAnimationFinished();
        }
    }

    /**
     * Empty defaults, so that each listener below overrides only onAnimationEnd.
     */
    abstract class AnimatorListenerStub implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    void startHighlightAnimation() {
        // highlightWidth is a half-width. onDraw centers the bar on viewWidth / 2, so at the end
        // it spans the subtitle plus 4 dp on each side. For a 200 px subtitle at density 2 it
        // animates from 0 to 108, giving a 216 px bar.
        ValueAnimator highlightAnim = ValueAnimator.ofFloat(0, measureTextWidth(subtitle, subtitlePaint) / 2 + dpToPx(4));
        highlightAnim.setDuration(300);
        highlightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                highlightWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        highlightAnim.addListener(new AnimatorListenerStub() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startLabelAnimation();
            }
        });

        highlightAnim.start();
    }

    void startLabelAnimation() {
        // From now on onDraw stops painting particles and places the bar at subtitleX.
        state = stateLabel;

        Collection<Animator> animators = new ArrayList<>();

        // Moves the subtitle from its centered left edge to the right-hand slot of the centered
        // title-plus-subtitle pair. At density 2 with viewWidth 1000, a 300 px title and a 200 px
        // subtitle, textStart.x is 392, so the subtitle runs from 400 to 500 - 250 + 300 = 550.
        ValueAnimator subtitleXAnim = ValueAnimator.ofFloat(textStart.x + dpToPx(4),
                viewWidth / 2 - (measureTextWidth(title, titlePaint) + measureTextWidth(subtitle, subtitlePaint)) / 2 + measureTextWidth(title, titlePaint));
        subtitleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                subtitleX = (float) animation.getAnimatedValue();
            }
        });

        animators.add(subtitleXAnim);


        // titleReveal grows to the title width. onDraw covers the title from titleX + titleReveal
        // to its right end, so the title appears from left to right.
        ValueAnimator titleWidthAnim = ValueAnimator.ofFloat(0, measureTextWidth(title, titlePaint));
        titleWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                titleReveal = (float) animation.getAnimatedValue();
            }
        });

        animators.add(titleWidthAnim);

        // In the same example the title ends at 500 - (300 + 200 + 40) / 2 = 230, spanning 230 to
        // 530. That leaves room for the subtitle bar, which starts at 542.
        ValueAnimator titleXAnim = ValueAnimator.ofFloat(textStart.x,
                viewWidth / 2 - (measureTextWidth(title, titlePaint) +
                        measureTextWidth(subtitle, subtitlePaint) + dpToPx(20)) / 2);
        titleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                titleX = (float) animation.getAnimatedValue();
                // Only this animator invalidates; the set gives all three the same duration, so
                // they update in the same frames.
                invalidate();
            }
        });

        animators.add(titleXAnim);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(800);

        set.addListener(new AnimatorListenerStub() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }
        });

        set.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (state == stateParticles) {
            for (int x = 0; x < gridRows; x++) {
                for (int y = 0; y < gridColumns; y++) {
                    canvas.drawCircle(particles[x][y].x, particles[x][y].y,
                            particles[x][y].radius, particlePaint);
                }
            }
        }

        if (state == stateLabel) {
            canvas.drawText(title, titleX, viewHeight / 2 + (measureTextHeight(title, highlightPaint) / 2), highlightPaint);
            // The title is drawn in highlightPaint, then masked over its unrevealed part by a
            // titlePaint rectangle. The rectangle reaches 1/1.2 of the text height above and below
            // the center.
            canvas.drawRect(titleX + titleReveal, viewHeight / 2 - (measureTextHeight(title, highlightPaint) / 1.2f), titleX + measureTextWidth(title, titlePaint), viewHeight / 2 + (measureTextHeight(title, highlightPaint) / 1.2f), titlePaint);
        }

        if (state == stateParticles) {
            canvas.drawRoundRect(
                    new RectF(viewWidth / 2 - highlightWidth,
                            textStart.y,
                            viewWidth / 2 + highlightWidth,
                            textEnd.y),
                    dpToPx(2), dpToPx(2),
                    highlightPaint);
            // The subtitle is centered horizontally, with its baseline half a text height below
            // the middle of the subtitle box.
            canvas.drawText(subtitle, viewWidth / 2 - (measureTextWidth(subtitle, subtitlePaint) / 2), textStart.y + (textEnd.y - textStart.y) / 2 + (measureTextHeight(subtitle, subtitlePaint) / 2), subtitlePaint);
        } else if (state == stateLabel) {
            canvas.drawRoundRect(
                    new RectF(subtitleX - dpToPx(4),
                            textStart.y,
                            subtitleX + measureTextWidth(subtitle, subtitlePaint) + dpToPx(4),
                            textEnd.y),
                    dpToPx(2), dpToPx(2),
                    highlightPaint);
            canvas.drawText(subtitle, subtitleX, textStart.y + (textEnd.y - textStart.y) / 2 + (measureTextHeight(subtitle, subtitlePaint) / 2), subtitlePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // The subtitle box spans the subtitle width plus 4 dp of left padding and 10 dp of right
        // padding. Its bottom is half a title height below center, and its top is higher by the
        // subtitle height divided by 0.7.
        textStart = new PointF(viewWidth / 2 - measureTextWidth(subtitle, subtitlePaint) / 2 - dpToPx(4),
                viewHeight / 2 + measureTextHeight(title, titlePaint) / 2 - measureTextHeight(subtitle, subtitlePaint) / .7f);

        textEnd = new PointF(viewWidth / 2 + measureTextWidth(subtitle, subtitlePaint) / 2 + dpToPx(10),
                viewHeight / 2 + measureTextHeight(title, titlePaint) / 2);

        for (int x = 0; x < gridRows; x++) {
            for (int y = 0; y < gridColumns; y++) {
                // Column index y sets the x position and row index x sets the y position. Spacing
                // is a tenth of the box, so the last column sits at 9/10 of its width. Targets
                // have a 0.8 dp radius.
                targetParticles[x][y] = new Particle(
                        textStart.x + (textEnd.x - textStart.x) / gridRows * y,
                        textStart.y + (textEnd.y - textStart.y) / gridColumns * x,
                        dpToPx(0.8f));
            }
        }

        particleStart = new PointF(viewWidth / 2 - halfExtent, viewHeight / 2 - halfExtent);
        particleEnd = new PointF(viewWidth / 2 + halfExtent, viewHeight / 2 + halfExtent);

        for (int x = 0; x < gridRows; x++) {
            for (int y = 0; y < gridColumns; y++) {
                // Start particles are spread the same way over a square of side 2 * halfExtent;
                // their radius is the title-plus-subtitle width divided by 18.
                particles[x][y] = new Particle(
                        particleStart.x + (particleEnd.x - particleStart.x) / gridRows * y,
                        particleStart.y + (particleEnd.y - particleStart.y) / gridColumns * x,
                        measureTextWidth(title + subtitle, subtitlePaint) / 18f);
            }
        }

        // A vertical gradient over the subtitle height around the center, from opaque
        // secondaryColor to the same color at alpha 120; CLAMP keeps the end colors beyond that
        // band.
        LinearGradient gradient = new LinearGradient(viewWidth / 2 - measureTextWidth(subtitle, particlePaint) / 2,
                viewHeight / 2 - measureTextHeight(subtitle, particlePaint) / 2,
                viewWidth / 2 - measureTextWidth(subtitle, particlePaint) / 2,
                viewHeight / 2 + measureTextHeight(subtitle, particlePaint) / 2,
                new int[]{secondaryColor, Color.argb(120, extractRed(secondaryColor),
                        extractGreen(secondaryColor),
                        extractBlue(secondaryColor))},
                null, Shader.TileMode.CLAMP);
        particlePaint.setShader(gradient);
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnParticleAnimListener(ParticleAnimListener listener) {
        this.listener = listener;
    }
}
