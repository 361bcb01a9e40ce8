/*
 * Puts a coloured dot under one calendar day: the calendar asks shouldDecorate about each day it
 * shows and applies decorate's span only where that day equals the stored one.
 */
package zalrevo.jalmetec.com.zalrevo.schedule.views;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

/**
 * 日历标记: a dot of the given colour under one day of the calendar.
 */
public class EventDecorator implements DayViewDecorator {

    private final int color;
    private final CalendarDay day;

    public EventDecorator(int color, CalendarDay day) {
        this.color = color;
        this.day = day;
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        return day.equals(calendarDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // 5 is the dot's radius; each instance holds a single day, so every marked day needs its
        // own decorator.
        view.addSpan(new DotSpan(5, color));
    }
}
