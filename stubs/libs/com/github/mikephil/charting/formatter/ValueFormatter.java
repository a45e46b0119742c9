package com.github.mikephil.charting.formatter;

/** Turns axis and entry values into the text drawn for them. */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
