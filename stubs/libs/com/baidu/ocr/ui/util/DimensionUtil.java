// Stand-in for Baidu OCR: no camera or recognition here.
package com.baidu.ocr.ui.util;

import android.content.res.Resources;

/** dp to pixels on this device. */
public class DimensionUtil {
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
