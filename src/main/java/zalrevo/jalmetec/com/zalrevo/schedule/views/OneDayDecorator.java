package zalrevo.jalmetec.com.zalrevo.schedule.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import zalrevo.jalmetec.com.zalrevo.R;

/**
 * 标记今天: today's number in bold, larger and in the app's colour.
 */
public class OneDayDecorator implements DayViewDecorator {

    private final int color;

    public OneDayDecorator(Context context) {
        color = context.getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return CalendarDay.today().equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new RelativeSizeSpan(1.3f));
        view.addSpan(new ForegroundColorSpan(color));
    }
}
