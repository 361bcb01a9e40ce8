/*
 * Gates both of a ViewPager's touch entry points on the single canScroll flag and delegates to the
 * normal paging only while it is true.
 */
package zalrevo.jalmetec.com.zalrevo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager: while scrolling is off, swipes are ignored and only setCurrentItem pages.
 * Scrolling is off until setCanScroll(true).
 */
public class NoScrollViewPager extends ViewPager {
    private boolean canScroll;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With the flag off, the short-circuit keeps super from ever seeing the event, so no drag
        // begins.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false never takes a gesture away from the page, so the views inside the pages
        // still get their own taps and scrolls while paging is locked.
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
