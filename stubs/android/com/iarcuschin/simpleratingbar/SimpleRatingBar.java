/*
 * Stand-in for SimpleRatingBar of the SimpleRatingBar library, which no registry serves: a row of
 * five stars filled up to the rating, which a touch can set unless the bar is an indicator.
 */
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

    private static final int NUMBER_OF_STARS = 5;
    private static final int STAR_SIZE_DP = 24;
    private static final int STAR_SPACING_DP = 4;
    private static final int FILL_COLOR = Color.parseColor("#FBC02D");
    private static final int EMPTY_COLOR = Color.parseColor("#E0E0E0");

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float density;

    private float rating;
    private boolean indicator;
    private float starSize;
    private float starSpacing;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attributes are handed only to View, so the star count, star size and colours stay
        // fixed in this stub, whereas the library reads them from its own srb_ XML attributes.
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(FILL_COLOR);
        emptyPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(EMPTY_COLOR);
    }

    /**
     * Clamped to 0..5; a fraction fills that part of a star, so 3.5 shows three and a half.
     */
    public void setRating(float rating) {
        if (Float.isNaN(rating) || rating < 0) {
            rating = 0;
        }
        this.rating = Math.min(rating, NUMBER_OF_STARS);
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    /**
     * An indicator only shows its rating; otherwise a tap or drag sets it to whole stars.
     */
    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = Math.round((NUMBER_OF_STARS * STAR_SIZE_DP + (NUMBER_OF_STARS - 1) * STAR_SPACING_DP) * density)
                + getPaddingLeft() + getPaddingRight();
        int wantedHeight = Math.round(STAR_SIZE_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stars keep their proportions and shrink to fit whichever side is shorter.
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        float ratio = (float) STAR_SPACING_DP / STAR_SIZE_DP;
        starSize = Math.max(0, Math.min(height, width / (NUMBER_OF_STARS + (NUMBER_OF_STARS - 1) * ratio)));
        starSpacing = starSize * ratio;
        buildStar(starSize);
    }

    /** A five-pointed star in a size x size box at the origin. */
    private void buildStar(float size) {
        starPath.reset();
        float cx = size / 2;
        float cy = size / 2;
        float outer = size / 2;
        float inner = outer * 0.382f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            float fill = Math.max(0, Math.min(1, rating - i));
            canvas.save();
            canvas.translate(left, top);
            canvas.drawPath(starPath, emptyPaint);
            if (fill > 0) {
                canvas.clipRect(0, 0, starSize * fill, starSize);
                canvas.drawPath(starPath, fillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled() || starSize <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A touch anywhere on a star selects up to and including that star.
                float x = event.getX() - getPaddingLeft();
                setRating((float) Math.ceil(x / (starSize + starSpacing)));
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
