/*
 * Reads facts about the running app and the OS through the application Context from
 * UiUtils.getContext: version name and code from this package's PackageInfo, the display label,
 * and the debuggable flag. Both version getters share packageInfo, which gives null when the
 * package manager cannot find the package, and they turn that into an empty string or 0.
 */
package cn.solsarex.android.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 系统大版本
     */
    public static final String VERSION = String.valueOf(Build.VERSION.RELEASE);

    private AppUtils() {
    }

    /**
     * Looks up this app's own package with flags 0; a NameNotFoundException becomes null instead
     * of propagating.
     */
    private static PackageInfo packageInfo() {
        Context context = UiUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 应用名
     */
    public static String getName() {
        Context context = UiUtils.getContext();
        // loadLabel returns a CharSequence, which String.valueOf turns into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * 是否可调试的构建
     */
    public static boolean isDebug() {
        return (UiUtils.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
