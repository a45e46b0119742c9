/*
 * Stores line settings as given; MPAndroidChart clamps cubic intensity to 0.05–1.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** A line series. */
public class LineDataSet extends DataSet<Entry> {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mode = Mode.LINEAR;
    private float circleRadius = 4f;
    private float lineWidth = 1f;
    private float cubicIntensity = 0.2f;
    private float highlightLineWidth = 0.5f;
    private int highLightColor = 0xFFBBBBBB;
    private boolean drawCircles = true;
    private List<Integer> circleColors = new ArrayList<>();

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public void setCubicIntensity(float intensity) {
        cubicIntensity = intensity;
    }

    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public List<Integer> getCircleColors() {
        return circleColors;
    }

    public void setCircleColors(List<Integer> colors) {
        circleColors = colors;
    }

    /**
     * These three setters do nothing here, so filling, circle holes and dashed highlight lines are
     * not recorded.
     */
    public void setDrawCircleHole(boolean enabled) { }

    public void setDrawFilled(boolean filled) { }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) { }
}
