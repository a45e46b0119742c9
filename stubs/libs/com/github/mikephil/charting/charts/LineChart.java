/*
 * Unlike MPAndroidChart, it draws no axis lines, grid lines or value labels, and the scale and
 * pinch-zoom setters do nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/** Line chart: each set is scaled against its own y axis and drawn as a polyline with x and y labels. */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean doubleTapToZoom = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public LineData getLineData() {
        return data;
    }

    public void setScaleEnabled(boolean enabled) { }

    public void setPinchZoom(boolean enabled) { }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    private float[] range(YAxis.AxisDependency side) {
        // X always scales from 0, not from the smallest x as in MPAndroidChart.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE, maxX = 0f;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                maxX = Math.max(maxX, e.getX());
                if (set.getAxisDependency() != side) continue;
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
            }
        }
        YAxis axis = side == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        if (!Float.isNaN(axis.getAxisMinimum())) min = axis.getAxisMinimum();
        if (min == Float.MAX_VALUE) min = 0f;
        if (max <= min) max = min + 1f;
        return new float[]{min, max, Math.max(1f, maxX)};
    }

    @Override
    protected void drawData(Canvas canvas) {
        float left = getPaddingLeft() + 80f, right = getWidth() - getPaddingRight() - 80f;
        float top = getPaddingTop() + 20f, bottom = getHeight() - getPaddingBottom() - 40f;
        float[] leftRange = range(YAxis.AxisDependency.LEFT), rightRange = range(YAxis.AxisDependency.RIGHT);
        paint.setStyle(Paint.Style.FILL);
        // Text sizes and line widths are doubled rather than converted from dp by screen density
        // as in MPAndroidChart.
        paint.setTextSize(xAxis.getTextSize() * 2);
        paint.setColor(xAxis.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        int xLabels = Math.max(2, xAxis.getLabelCount());
        for (int i = 0; i < xLabels; i++) {
            float x = leftRange[2] * i / (xLabels - 1);
            canvas.drawText(xAxis.format(x), left + (right - left) * x / leftRange[2], getHeight() - 8f, paint);
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            float[] axisRange = axis == axisLeft ? leftRange : rightRange;
            paint.setColor(axis.getTextColor());
            paint.setTextAlign(axis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            int n = Math.max(2, axis.getLabelCount());
            for (int i = 0; i < n; i++) {
                float v = axisRange[0] + (axisRange[1] - axisRange[0]) * i / (n - 1);
                float y = bottom - (bottom - top) * i / (n - 1);
                canvas.drawText(axis.format(v), axis == axisLeft ? left - 8f : right + 8f, y, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : data.getDataSets()) {
            float[] axisRange = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * 2);
            List<Entry> values = set.getValues();
            for (int i = 1; i < values.size(); i++) {
                Entry a = values.get(i - 1), b = values.get(i);
                canvas.drawLine(left + (right - left) * a.getX() / axisRange[2], bottom - (bottom - top) * (a.getY() - axisRange[0]) / (axisRange[1] - axisRange[0]),
                        left + (right - left) * b.getX() / axisRange[2], bottom - (bottom - top) * (b.getY() - axisRange[0]) / (axisRange[1] - axisRange[0]), paint);
            }
        }
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                if (h.getDataSetIndex() >= data.getDataSets().size()) continue;
                List<Entry> values = data.getDataSets().get(h.getDataSetIndex()).getValues();
                // The highlight's x is used as an index into the set, and the marker sits at the
                // chart top, not at the entry.
                int index = (int) h.getX();
                if (index >= 0 && index < values.size()) {
                    drawMarker(canvas, values.get(index), h, left + (right - left) * h.getX() / leftRange[2], top);
                }
            }
        }
    }
}
