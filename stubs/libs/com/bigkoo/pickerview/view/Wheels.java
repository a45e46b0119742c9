package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** Wheel columns drawn by Android's own NumberPicker. */
final class Wheels {
    private Wheels() { }

    static LinearLayout container(View view) {
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
            return (LinearLayout) view;
        }
        LinearLayout row = new LinearLayout(view.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        ((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Each column is an Android NumberPicker with its own look and fling, unlike the pickerview
     * library, which draws its columns with its own WheelView.
     */
    static NumberPicker add(LinearLayout row) {
        NumberPicker picker = new NumberPicker(row.getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Shows labels[min..max] (or plain numbers when labels is null) and keeps the value in range. */
    static void fill(NumberPicker picker, int min, int max, String[] labels) {
        int value = picker.getValue();
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(Math.max(min, max));
        if (labels != null) picker.setDisplayedValues(labels);
        picker.setValue(Math.max(min, Math.min(Math.max(min, max), value)));
    }

    static String[] numbers(int min, int max, String label) {
        String[] out = new String[Math.max(1, max - min + 1)];
        for (int i = 0; i < out.length; i++) {
            int v = min + i;
            out[i] = (v < 10 ? "0" + v : String.valueOf(v)) + (label == null ? "" : label);
        }
        return out;
    }
}
