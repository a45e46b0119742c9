/*
 * Forwards every scroll change of the view to at most one listener, after the superclass has
 * handled it.
 */
package cn.solsarex.android.saas.sales.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scroll position to a ScrollListener.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollListener {
        void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    private ScrollListener scrollListener;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // The listener gets the same offsets the framework passed in, and nothing is sent while no
        // listener is set.
        if (scrollListener != null) scrollListener.onScrollChanged(this, x, y, oldX, oldY);
    }
}
