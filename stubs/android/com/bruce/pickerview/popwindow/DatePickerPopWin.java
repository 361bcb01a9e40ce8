// Stand-in for the PickView library's DatePickerPopWin: a popup at the bottom of the screen with
// year, month and day wheels and confirm/cancel buttons; confirm reports the picked date.
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerPopWin extends PopupWindow {

    public interface OnDatePickedListener {
        /** month is 1-based; dateDesc is "yyyy-MM-dd". */
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    private final NumberPicker yearPicker, monthPicker, dayPicker;

    private DatePickerPopWin(final Builder b) {
        super(b.context);
        Calendar chosen = Calendar.getInstance();
        if (b.dateChose != null) {
            try {
                chosen.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(b.dateChose));
            } catch (ParseException ignored) {
                // an unreadable date leaves today
            }
        }
        yearPicker = picker(b, b.minYear, b.maxYear - 1, chosen.get(Calendar.YEAR));
        monthPicker = picker(b, 1, 12, chosen.get(Calendar.MONTH) + 1);
        dayPicker = picker(b, 1, 31, chosen.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener fitDays = (p, o, n) -> fitDays();
        yearPicker.setOnValueChangedListener(fitDays);
        monthPicker.setOnValueChangedListener(fitDays);
        fitDays();

        Button cancel = button(b, b.textCancel, b.colorCancel);
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = button(b, b.textConfirm, b.colorConfirm);
        confirm.setOnClickListener(v -> {
            int y = yearPicker.getValue(), m = monthPicker.getValue(), d = dayPicker.getValue();
            dismiss();
            b.listener.onDatePickCompleted(y, m, d, String.format(Locale.ROOT, "%04d-%02d-%02d", y, m, d));
        });

        LinearLayout buttons = new LinearLayout(b.context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout wheels = new LinearLayout(b.context);
        for (NumberPicker p : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            wheels.addView(p, new LinearLayout.LayoutParams(0, -2, 1));
        }
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(buttons);
        root.addView(wheels);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    private static NumberPicker picker(Builder b, int min, int max, int value) {
        NumberPicker p = new NumberPicker(b.context);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(Math.max(min, Math.min(max, value)));
        p.setWrapSelectorWheel(false);
        return p;
    }

    private static Button button(Builder b, String text, int color) {
        Button button = new Button(b.context);
        button.setText(text);
        button.setTextSize(b.btnTextSize);
        button.setTextColor(color);
        return button;
    }

    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "Confirm", textCancel = "Cancel", dateChose;
        private int btnTextSize = 16, minYear = 1900, maxYear = 2100;
        private int colorCancel = Color.GRAY, colorConfirm = Color.BLUE;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String text) { textConfirm = text; return this; }

        public Builder textCancel(String text) { textCancel = text; return this; }

        public Builder btnTextSize(int size) { btnTextSize = size; return this; }

        /** The wheels are the platform's NumberPicker, which keeps its own text size. */
        public Builder viewTextSize(int size) { return this; }

        public Builder colorCancel(int color) { colorCancel = color; return this; }

        public Builder colorConfirm(int color) { colorConfirm = color; return this; }

        public Builder minYear(int year) { minYear = year; return this; }

        /** The year wheel stops one year before this. */
        public Builder maxYear(int year) { maxYear = year; return this; }

        /** The date the wheels start on, "yyyy-MM-dd". */
        public Builder dateChose(String date) { dateChose = date; return this; }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
