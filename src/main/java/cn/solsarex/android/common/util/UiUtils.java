/*
 * Gives access to the application Context held by CommonUtils and uses it to turn dp into pixels
 * and color resource ids into color ints.
 */
package cn.solsarex.android.common.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * 界面相关: 应用 Context, 尺寸换算, 颜色
 */
public class UiUtils {

    private UiUtils() {
    }

    /**
     * 应用的 Context (CommonUtils.init 之后可用)
     */
    public static Context getContext() {
        return CommonUtils.getApplication();
    }

    public static int dp2px(float dp) {
        return dp2px(getContext(), dp);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 6 dp at density 2.75 is 16.5, which
        // becomes 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }
}
