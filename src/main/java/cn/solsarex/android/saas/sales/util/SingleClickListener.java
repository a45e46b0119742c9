/*
 * Click listener that runs onSingleClick at most once per two-second window, ignoring taps in
 * between.
 */
package cn.solsarex.android.saas.sales.util;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {
    private long mLastClickTime = 0;
    private long timeInterval = 2000L;

    protected abstract void onSingleClick();

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The first click always passes, since mLastClickTime starts at 0, and ignored taps don't
        // restart the window.
        if (currentTime - mLastClickTime > timeInterval) {
            onSingleClick();
            mLastClickTime = currentTime;
        }
    }
}
