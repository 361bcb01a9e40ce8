/*
 * Draws a filled circular arc whose sweep follows a progress fraction. setProgress stores the
 * fraction and invalidates the view, and onDraw turns it into an angle.
 */
package zalrevo.jalmetec.com.zalrevo.freelearning;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import zalrevo.jalmetec.com.zalrevo.R;

public class ProgressView extends View {
    private float progress;
    private Paint paint = new Paint();
    private int color;
    /**
     * Colour comes from the progress_color attribute. Opaque blue is used when it is absent.
     */
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        color = typedArray.getColor(R.styleable.ProgressView_progress_color,0xff0000ff);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Integer half of the shorter side: for example, 120x80 gives a radius of 40, so the
        // bounding square is 80x80 in the top-left corner.
        int radius = Math.min(getWidth()/2,getHeight()/2);
        RectF rect = new RectF(0,0,radius*2,radius*2);
        // 进度换算为扫过的角度
        float sweepAngle = progress * 360;
        // With useCenter false and FILL style, the area between the arc and its chord is filled,
        // starting at the 3 o'clock position; a progress of 0.25 sweeps 90 degrees.
        canvas.drawArc(rect, 0, sweepAngle, false, paint);
    }
    /**
     * No clamping happens here; the caller supplies a fraction of a full turn.
     */
    public void setProgress(float progress){
       this.progress = progress;
       invalidate();
    }
}
