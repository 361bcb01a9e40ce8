package zalrevo.jalmetec.com.zalrevo.schedule.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import zalrevo.jalmetec.com.zalrevo.R;

/**
 * 标记今天: today's number in bold and in the app's colour. The calendar is handed it again with
 * every dot, so it adds no size span that would grow with each.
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
        view.addSpan(new ForegroundColorSpan(color));
    }
}
