/*
 * Gives an edit field a rounded, stroked background that is set from code, by forwarding colour
 * getters and setters to a RoundViewDelegate built for this view. The delegate changes nothing
 * until one of its setters runs, so the background from the layout shows until then.
 */
package cn.solsarex.android.saas.sales.ui.view.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * AppCompatEditText whose background is drawn by a {@link RoundViewDelegate}.
 */
public class RoundEditView extends AppCompatEditText {
    /**
     * Initialised right after the superclass constructor returns, so the view's resources are
     * available when the delegate reads the display density.
     */
    private final RoundViewDelegate delegate = new RoundViewDelegate(this);

    public RoundEditView(Context context) {
        super(context);
    }

    public RoundEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    public int getRvBackgroundColor() {
        return delegate.getBackgroundColor();
    }

    /**
     * Redraws at once, replacing any background that came from the layout.
     */
    public void setRvBackgroundColor(int color) {
        delegate.setBackgroundColor(color);
    }

    /** Fill and stroke colour together. */
    public void setRvBackgroundColor(int color, int strokeColor) {
        // Sets both colours with a single redraw instead of two.
        delegate.setColors(color, strokeColor);
    }

    public int getRvStrokeColor() {
        return delegate.getStrokeColor();
    }

    public void setRvStrokeColor(int color) {
        delegate.setStrokeColor(color);
    }
}
