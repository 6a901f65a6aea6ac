// Stand-in for the times-square calendar (com.squareup.timessquare). The app used a locally changed
// copy with setHideTitle(boolean), which the served times-square 1.6.5 lacks. This small view keeps
// only what CheckInActivity calls: it shows every day of the range as a number in week rows (a month
// title above each month unless hidden) and marks the selected days.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends LinearLayout {
    /**
     * Only MULTIPLE exists here; times-square also has SINGLE and RANGE.
     */
    public enum SelectionMode { MULTIPLE }

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_WEEKDAY = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFFE8503A;

    private boolean hideTitle;
    /** One cell per day of the range, in order; each cell's tag is its day at midnight. */
    private final List<TextView> cells = new ArrayList<TextView>();

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Hides the month titles; takes effect at the next init. */
    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    /** Shows the days from minDate up to, but not including, maxDate, with nothing selected. */
    public FluentInitializer init(Date minDate, Date maxDate) {
        removeAllViews();
        cells.clear();
        Calendar day = midnight(minDate);
        Calendar end = midnight(maxDate);
        LinearLayout week = null;
        while (day.before(end)) {
            if (week == null || day.get(Calendar.DAY_OF_MONTH) == 1) {
                week = startMonth(day);
            } else if (day.get(Calendar.DAY_OF_WEEK) == day.getFirstDayOfWeek()) {
                week = addWeek();
            }
            week.addView(dayCell(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
        return new FluentInitializer();
    }

    private LinearLayout startMonth(Calendar day) {
        if (!hideTitle) {
            TextView title = text(DateUtils.formatDateTime(getContext(), day.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY), COLOR_TEXT);
            title.setTextSize(18);
            addView(title);
        }
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout header = addWeek();
        for (int i = 0; i < 7; i++) {
            header.addView(text(names[(day.getFirstDayOfWeek() - 1 + i) % 7 + 1], COLOR_WEEKDAY));
        }
        LinearLayout week = addWeek();
        int blanks = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            week.addView(text("", COLOR_TEXT));
        }
        return week;
    }

    private LinearLayout addWeek() {
        LinearLayout week = new LinearLayout(getContext());
        week.setWeightSum(7);
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return week;
    }

    private TextView text(String s, int color) {
        TextView v = new TextView(getContext());
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        v.setPadding(0, pad, 0, pad);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(color);
        v.setText(s);
        v.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return v;
    }

    private TextView dayCell(Date date) {
        TextView cell = text(String.valueOf(midnight(date).get(Calendar.DAY_OF_MONTH)), COLOR_TEXT);
        cell.setTag(date);
        cells.add(cell);
        return cell;
    }

    /** Marks the day of date as selected, keeping the others; a day outside the range throws. */
    private void select(Date date) {
        long time = midnight(date).getTimeInMillis();
        for (TextView cell : cells) {
            if (((Date) cell.getTag()).getTime() == time) {
                cell.setSelected(true);
                cell.setBackgroundColor(COLOR_SELECTED);
                cell.setTextColor(Color.WHITE);
                return;
            }
        }
        throw new IllegalArgumentException("Date not in the calendar's range: " + date);
    }

    private static Calendar midnight(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public class FluentInitializer {
        /** The app only shows several selected days, which is all this view does. */
        public FluentInitializer inMode(SelectionMode selectionMode) {
            return this;
        }

        /** Taps never select days here; the selection changes only through this initializer. */
        public FluentInitializer displayOnly() {
            return this;
        }

        public FluentInitializer withSelectedDate(Date date) {
            select(date);
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            for (Date date : dates) {
                select(date);
            }
            return this;
        }
    }
}
