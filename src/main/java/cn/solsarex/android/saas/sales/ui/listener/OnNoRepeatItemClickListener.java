/*
 * Debounces adapter item clicks: each accepted click stamps lastClickTime and reaches
 * onNoRepeatItemClick, and any click arriving sooner than the interval after it is dropped.
 */
package cn.solsarex.android.saas.sales.ui.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * Item click listener that ignores a second click within {@link #MIN_INTERVAL} ms.
 */
public abstract class OnNoRepeatItemClickListener implements OnItemClickListener {
    public static final long MIN_INTERVAL = 800L;
    private long lastClickTime;

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        long now = System.currentTimeMillis();
        // For example, clicks at 1000 and 1500 ms differ by 500 < 800, so the second is dropped
        // without moving the stamp.
        if (now - lastClickTime < MIN_INTERVAL) return;
        lastClickTime = now;
        onNoRepeatItemClick(adapter, view, position);
    }

    public abstract void onNoRepeatItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
