/*
 * Builds a GradientDrawable from a stored fill colour, stroke width, stroke colour and corner
 * radii, and sets it as the owning view's background. Each setter stores its value and rebuilds at
 * once, so later shapes keep every earlier value, and setColors changes both colours with a single
 * rebuild. setBgSelector installs a pressed and normal pair built from the current values instead,
 * and the next setter replaces that pair with a plain shape.
 */
package cn.solsarex.android.saas.sales.ui.view.roundview;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Draws a round view's background: a GradientDrawable with fill colour, stroke and corner radii
 * (px) set in code. Every change redraws the background; until then the view keeps the background
 * from its layout.
 */
public class RoundViewDelegate {
    private final View view;
    /**
     * Both colours start transparent, so setting only a fill draws a shape whose stroke cannot be
     * seen.
     */
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;
    /**
     * A positive value overrides the four per-corner radii; with zero or less, the per-corner
     * values are used.
     */
    private int cornerRadius;
    private int cornerRadius_TL;
    private int cornerRadius_TR;
    private int cornerRadius_BL;
    private int cornerRadius_BR;

    public RoundViewDelegate(View view) {
        this.view = view;
        // The default stroke is 1dp rounded to whole pixels: 3 px at density 3.0, and 2 px at
        // density 1.5 because Math.round rounds half up.
        this.strokeWidth = Math.round(view.getResources().getDisplayMetrics().density);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        update();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        update();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        update();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Whenever this is greater than zero, it overrides the per-corner radii.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        update();
    }

    public int getCornerRadius_TL() {
        return cornerRadius_TL;
    }

    /**
     * Has an effect only while cornerRadius is zero or negative; the same holds for the other
     * three corner setters.
     */
    public void setCornerRadius_TL(int cornerRadius_TL) {
        this.cornerRadius_TL = cornerRadius_TL;
        update();
    }

    public int getCornerRadius_TR() {
        return cornerRadius_TR;
    }

    public void setCornerRadius_TR(int cornerRadius_TR) {
        this.cornerRadius_TR = cornerRadius_TR;
        update();
    }

    public int getCornerRadius_BL() {
        return cornerRadius_BL;
    }

    public void setCornerRadius_BL(int cornerRadius_BL) {
        this.cornerRadius_BL = cornerRadius_BL;
        update();
    }

    public int getCornerRadius_BR() {
        return cornerRadius_BR;
    }

    public void setCornerRadius_BR(int cornerRadius_BR) {
        this.cornerRadius_BR = cornerRadius_BR;
        update();
    }

    /** Sets fill and stroke colour together. */
    public void setColors(int backgroundColor, int strokeColor) {
        this.backgroundColor = backgroundColor;
        this.strokeColor = strokeColor;
        update();
    }

    /**
     * Background that fills with the stroke colour while pressed, the normal background otherwise.
     */
    public void setBgSelector() {
        StateListDrawable selector = new StateListDrawable();
        // The pressed entry must come first: StateListDrawable uses the first entry that matches,
        // and the empty state set matches every state, so the reverse order would never show the
        // pressed shape.
        selector.addState(new int[]{android.R.attr.state_pressed}, shape(strokeColor));
        selector.addState(new int[]{}, shape(backgroundColor));
        // Any later setter calls update and replaces this selector with a plain shape.
        view.setBackground(selector);
    }

    private void update() {
        view.setBackground(shape(backgroundColor));
    }

    private GradientDrawable shape(int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // The pressed shape also uses strokeColor for its stroke, so it is filled and stroked in
        // the same colour.
        drawable.setStroke(strokeWidth, strokeColor);
        // With cornerRadius 8, all corners round by 8 px; with cornerRadius 0 and only TL and TR
        // set to 8, only the top corners round.
        if (cornerRadius > 0) {
            drawable.setCornerRadius(cornerRadius);
        } else {
            // Radii per corner, in the order top-left, top-right, bottom-right, bottom-left.
            drawable.setCornerRadii(new float[]{cornerRadius_TL, cornerRadius_TL, cornerRadius_TR, cornerRadius_TR,
                    cornerRadius_BR, cornerRadius_BR, cornerRadius_BL, cornerRadius_BL});
        }
        return drawable;
    }
}
