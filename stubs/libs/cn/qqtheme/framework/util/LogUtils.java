package cn.qqtheme.framework.util;

import android.util.Log;

/** Logging helper. */
public class LogUtils {
    public static void error(Throwable e) {
        Log.e("AndroidPicker", String.valueOf(e.getMessage()), e);
    }
}
