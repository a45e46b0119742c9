package cn.solsarex.android.saas.sales.ui.view;

import android.view.View;

import java.util.List;

/** View tree helpers of the sales screens. */
public class ViewUtils {
    /** Every view of the given type under root (root included), in layout order. */
    public static <T extends View> List<T> findViews(View root, Class<T> type) {
        return com.chhd.customkeyboard.ViewUtils.findViews(root, type);
    }
}
