/*
 * Drawing and touch reading share the COLORS stops: onSizeChanged builds a gradient across the
 * current width, onDraw fills the view with it, and colorAt recomputes the same colour by mixing
 * neighbouring stops rather than reading pixels. One listener hears start on DOWN, colour on DOWN
 * and MOVE, and stop on UP or CANCEL.
 */
package cn.solsarex.android.saas.sales.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal hue strip: touching or dragging along it picks the colour under the finger.
 */
public class ColorPickerView extends View {

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

    /**
     * Eight stops spread evenly from left to right, so each band covers one seventh of the width.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorPickerChangeListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt here because the gradient's end point is the view width; null positions spread
        // the stops evenly, which is the spacing colorAt assumes.
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    /** The colour at x along the strip, mixed between its two nearest stops. */
    private int colorAt(float x) {
        // Clamps x to the strip and scales it to 0..7; on a 700 px strip, x = 350 gives f = 3.5,
        // so i = 3 and t = 0.5, mixing GREEN and CYAN to rgb(0, 255, 127).
        float f = Math.max(0f, Math.min(1f, x / Math.max(1, getWidth()))) * (COLORS.length - 1);
        // At the right edge f is 7, one past the last pair, so i stops at 6 and t = 1 gives WHITE.
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb((int) (Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener the touch is still consumed, but nothing is reported.
        if (listener == null) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onStartTrackingTouch(this);
                listener.onColorChanged(this, colorAt(event.getX()));
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onColorChanged(this, colorAt(event.getX()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }
}
