/*
 * Shakes a view sideways to draw attention: a 6 dp translation driven by CycleInterpolator(4)
 * swings back and forth four times in 400 ms and ends where it started.
 */
package cn.solsarex.android.common.util;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 抖动提示
 */
public class ShakeUtils {

    private ShakeUtils() {
    }

    public static void on(View view) {
        if (view == null) return;
        TranslateAnimation animation = new TranslateAnimation(0, UiUtils.dp2px(6f), 0, 0);
        animation.setInterpolator(new CycleInterpolator(4));
        animation.setDuration(400);
        view.startAnimation(animation);
    }
}
