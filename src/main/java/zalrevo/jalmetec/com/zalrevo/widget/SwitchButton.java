/*
 * Draws an on/off switch from the single flag mOpened. A tap goes through performClick, which
 * flips the flag, redraws and calls the listener; onDraw paints a pill-shaped track with a white
 * knob at the end that matches the flag.
 */
package zalrevo.jalmetec.com.zalrevo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关: a tap turns it over and tells the listener; setOpened sets it without telling anyone.
 */
public class SwitchButton extends View {

    public interface SwichListener {
        void on();

        void off();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOpened;
    private SwichListener mListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, taps would never reach performClick.
        setClickable(true);
    }

    public void setOnswichListener(SwichListener listener) {
        mListener = listener;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so on() and off() follow the new state.
        setOpened(!mOpened);
        if (mListener != null) {
            if (mOpened) {
                mListener.on();
            } else {
                mListener.off();
            }
        }
        // The view's ordinary OnClickListener, if set, still runs after the switch listener.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With r at half the height the track gets fully round ends. For example, h = 40 and w =
        // 80 give r = 20, and a knob of radius 17 centred at x = 20 when off or at x = 60 when on,
        // leaving a 3-pixel margin.
        float h = getHeight(), w = getWidth(), r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mOpened ? Color.parseColor("#43A047") : Color.parseColor("#BDBDBD"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mOpened ? w - r : r, r, r - 3, mPaint);
    }
}
