package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;

import java.util.List;

/** Up to three linked option wheels: the second lists options2.get(first), the third options3.get(first).get(second). */
public class WheelOptions<T> {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final String[] labels = new String[3];
    private List<T> options1;
    private List<? extends List<T>> options2;
    private List<? extends List<? extends List<T>>> options3;
    private OnOptionsSelectChangeListener listener;

    public WheelOptions(View view, boolean isRestoreItem) {
        LinearLayout row = Wheels.container(view);
        for (int i = 0; i < 3; i++) {
            wheels[i] = Wheels.add(row);
            final int column = i;
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (column < 2) refill(column + 1);
                    if (listener != null) {
                        int[] items = getCurrentItems();
                        listener.onOptionsSelectChanged(items[0], items[1], items[2]);
                    }
                }
            });
        }
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2, List<? extends List<? extends List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        refill(0);
    }

    private List<T> column(int i) {
        int[] items = getCurrentItems();
        if (i == 0) return options1;
        if (i == 1) return options2 == null || items[0] >= options2.size() ? null : options2.get(items[0]);
        if (options3 == null || items[0] >= options3.size()) return null;
        List<? extends List<T>> sub = options3.get(items[0]);
        return sub == null || items[1] >= sub.size() ? null : sub.get(items[1]);
    }

    /** Refills column `from` and the ones after it from the current selection. */
    private void refill(int from) {
        for (int i = from; i < 3; i++) {
            List<T> items = column(i);
            if (items == null || items.isEmpty()) {
                wheels[i].setVisibility(View.GONE);
                Wheels.fill(wheels[i], 0, 0, null);
                continue;
            }
            String[] shown = new String[items.size()];
            for (int k = 0; k < shown.length; k++) {
                shown[k] = String.valueOf(items.get(k)) + (labels[i] == null ? "" : labels[i]);
            }
            wheels[i].setVisibility(View.VISIBLE);
            Wheels.fill(wheels[i], 0, shown.length - 1, shown);
        }
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        int[] wanted = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            wheels[i].setValue(Math.max(0, Math.min(wheels[i].getMaxValue(), wanted[i])));
            if (i < 2) refill(i + 1);
        }
    }

    public int[] getCurrentItems() {
        return new int[]{wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue()};
    }

    public void setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        this.listener = listener;
    }

    public void setLabels(String label1, String label2, String label3) {
        labels[0] = label1;
        labels[1] = label2;
        labels[2] = label3;
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheels[0].setWrapSelectorWheel(cyclic1);
        wheels[1].setWrapSelectorWheel(cyclic2);
        wheels[2].setWrapSelectorWheel(cyclic3);
    }

    public void setTextXOffset(int one, int two, int three) { }

    /**
     * Empty in this stub, so the selected row keeps NumberPicker's default look; the library draws
     * the selected item in this color.
     */
    public void setTextColorCenter(int color) { }

    public void setTextColorOut(int color) { }

    /**
     * Ignored here, unlike the library, which sets the wheel text size.
     */
    public void setTextContentSize(int size) { }

    public void setLineSpacingMultiplier(float multiplier) { }

    public void setDividerColor(int color) { }

    /**
     * Ignored here, so NumberPicker keeps its own row count; the library shows this many rows.
     */
    public void setItemsVisible(int count) { }

    public void setAlphaGradient(boolean alphaGradient) { }
}
