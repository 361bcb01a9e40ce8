/*
 * Draws a pale ring with three centred lines of text (date, weekday, time) that callers set
 * through the setters. A shorter dark arc can turn round the ring: startProgressing drives the
 * angle field with a repeating animator, and each new angle triggers a redraw. The animator is
 * cancelled on detach so it stops asking for frames.
 */
package zalrevo.jalmetec.com.zalrevo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 等待上课: a ring with the next lesson's date, weekday and time in it; startProgressing sets an arc
 * turning round the ring while the student waits.
 */
public class WatingTimer extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String date = "";
    private String week = "";
    private String time = "";
    private float angle;
    private ValueAnimator animator;

    public WatingTimer(Context context) {
        // Both constructors end in the two-argument one, so the paints are set up in one place.
        this(context, null);
    }

    public WatingTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled to pixels; on a density of 2 the stroke is 12 px and
        // the text 36 px.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(Color.parseColor("#BBDEFB"));
        // Copies the ring's stroke style and width, then only the colour is changed.
        arcPaint.set(ringPaint);
        arcPaint.setColor(Color.parseColor("#1E88E5"));
        textPaint.setColor(Color.parseColor("#212121"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
    }

    public void setDate(String date) {
        this.date = date;
        invalidate();
    }

    public void setWeek(String week) {
        this.week = week;
        invalidate();
    }

    public void setTime(String time) {
        this.time = time;
        invalidate();
    }

    public void startProgressing() {
        // The animator is built once and reused; one full turn takes 3 seconds at a constant speed
        // and repeats without end.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                angle = (float) a.getAnimatedValue();
                invalidate();
            });
        }
        // The check stops a repeated call from restarting the turn at 0; after a cancel on detach
        // the animator is no longer started, so a later call sets it going again.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view. A 200 x 300 view with a 12 px stroke gives size 176, left 12 and top
        // 62.
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, ringPaint);
        // Canvas angles start at 3 o'clock, so subtracting 90 starts the 60-degree arc at the top
        // of the ring.
        canvas.drawArc(oval, angle - 90, 60, false, arcPaint);
        float cx = getWidth() / 2f;
        float line = textPaint.getTextSize() * 1.4f;
        // Moving the baseline down by a third of the text size roughly centres the middle line,
        // and the date and time sit 1.4 text heights above and below it.
        float cy = getHeight() / 2f + textPaint.getTextSize() / 3;
        canvas.drawText(date, cx, cy - line, textPaint);
        canvas.drawText(week, cx, cy, textPaint);
        canvas.drawText(time, cx, cy + line, textPaint);
    }
}
