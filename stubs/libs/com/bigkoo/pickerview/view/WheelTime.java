package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.ISelectTimeCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Year/month/day/hour/minute/second wheels; the shown columns follow the type flags. */
public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final boolean[] type;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final String[] labels = new String[6];
    private final Calendar current = Calendar.getInstance();
    private Calendar startDate;
    private Calendar endDate;
    private int startYear = 1900;
    private int endYear = 2100;
    private boolean cyclic;
    private ISelectTimeCallback callback;

    /**
     * gravity and textSize are not used in this stub; the library draws the wheel text with this
     * gravity and size.
     */
    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        this.type = type;
        LinearLayout row = Wheels.container(view);
        for (int i = 0; i < 6; i++) {
            wheels[i] = Wheels.add(row);
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            final int field = i;
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    int day = current.get(Calendar.DAY_OF_MONTH);
                    if (field < 2) current.set(Calendar.DAY_OF_MONTH, 1);
                    current.set(FIELDS[field], field == 1 ? newVal - 1 : newVal);
                    if (field < 2) current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    refresh();
                    if (callback != null) callback.onTimeSelectChanged();
                }
            });
        }
    }

    public void setPicker(int year, int month, int day, int h, int m, int s) {
        current.set(year, month, 1, h, m, s);
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    /** Clamps the date into the range and rebuilds each column's bounds. */
    private void refresh() {
        if (startDate != null && current.before(startDate)) current.setTimeInMillis(startDate.getTimeInMillis());
        if (endDate != null && current.after(endDate)) current.setTimeInMillis(endDate.getTimeInMillis());
        int minYear = startDate != null ? startDate.get(Calendar.YEAR) : startYear;
        int maxYear = endDate != null ? endDate.get(Calendar.YEAR) : endYear;
        int[] min = {minYear, 1, 1, 0, 0, 0};
        int[] max = {maxYear, 12, current.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        boolean atStart = startDate != null, atEnd = endDate != null;
        for (int i = 1; i < 6; i++) {
            atStart = atStart && current.get(FIELDS[i - 1]) == startDate.get(FIELDS[i - 1]);
            atEnd = atEnd && current.get(FIELDS[i - 1]) == endDate.get(FIELDS[i - 1]);
            if (atStart) min[i] = startDate.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            if (atEnd) max[i] = endDate.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        }
        for (int i = 0; i < 6; i++) {
            int value = current.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            Wheels.fill(wheels[i], min[i], max[i], Wheels.numbers(min[i], max[i], labels[i]));
            wheels[i].setValue(Math.max(min[i], Math.min(max[i], value)));
            wheels[i].setWrapSelectorWheel(cyclic);
        }
    }

    public String getTime() {
        return dateFormat.format(current.getTime());
    }

    public void setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        refresh();
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setLabels(String year, String month, String day, String hours, String minutes, String seconds) {
        String[] given = {year, month, day, hours, minutes, seconds};
        System.arraycopy(given, 0, labels, 0, 6);
        refresh();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectChangeCallback(ISelectTimeCallback callback) {
        this.callback = callback;
    }

    public void setTextXOffset(int year, int month, int day, int hours, int minutes, int seconds) { }

    public void setItemsVisible(int count) { }

    /**
     * Ignored here; the library fades the rows further from the center.
     */
    public void setAlphaGradient(boolean alphaGradient) { }

    public void setDividerColor(int color) { }

    public void setDividerType(PickerOptions.DividerType dividerType) { }

    /**
     * Ignored here; the library spaces the wheel rows by this factor.
     */
    public void setLineSpacingMultiplier(float multiplier) { }

    public void setTextColorOut(int color) { }

    public void setTextColorCenter(int color) { }

    /**
     * Labels are appended to every row here whatever this is set to, unlike the library, where
     * true draws the label only beside the selected row.
     */
    public void isCenterLabel(boolean isCenterLabel) { }
}
