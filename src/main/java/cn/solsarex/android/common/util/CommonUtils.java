/*
 * Holds the Application that the other utilities fetch through getApplication, and keeps a static
 * reference to the current AppCompatActivity through a lifecycle tracker that init registers. One
 * of the init overloads must run before ToastUtils or any other caller of getApplication, or that
 * call throws. The clipboard helpers read or write plain text through the system clipboard service
 * and report the outcome with ToastUtils toasts.
 */
package cn.solsarex.android.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.stetho.Stetho;

/**
 * common utils init
 */
public class CommonUtils {

    /**
     * Public and static, written by the second init overload and by TopActivityTracker; it is null
     * before any AppCompatActivity is created and after the tracked one is destroyed.
     */
    public static AppCompatActivity appCompatActivity;

    private static Application instance;

    private CommonUtils() {
    }

    public static void init(Application application) {
        // Stores the application and starts Stetho in debug builds; a later call with the same
        // instance changes nothing (a host that makes a new application, as Robolectric does for
        // each test, gets the new one).
        if (instance != application) {
            instance = application;
            application.registerActivityLifecycleCallbacks(new TopActivityTracker());
            if (AppUtils.isDebug()) {
                Stetho.initializeWithDefaults(instance);
            }
        }
    }

    /**
     * Does the same as init(Application), then sets the activity directly so it is available
     * before any lifecycle callback fires; the tracker overwrites it on the next create or resume
     * of an AppCompatActivity.
     */
    public static void init(Application application, AppCompatActivity activity) {
        if (instance != application) {
            instance = application;
            application.registerActivityLifecycleCallbacks(new TopActivityTracker());
            if (AppUtils.isDebug()) {
                Stetho.initializeWithDefaults(instance);
            }
        }
        appCompatActivity = activity;
    }

    /**
     * Fails with a NullPointerException instead of returning null when no init call has stored an
     * application.
     */
    static Application getApplication() {
        if (instance != null) return instance;
        throw new NullPointerException("Please extend BaseApplication, or CommonUtils.init()");
    }

    /**
     * 粘贴剪切板内容
     */
    public static String pasteToResult(Context context) {
        //获取剪切板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder sb = new StringBuilder();

        // With no primary clip the result is null, while a clip with zero items gives an empty
        // string, so callers must handle both.
        if (!cmb.hasPrimaryClip()) {
            return null;
        } else {
            ClipData cd = cmb.getPrimaryClip();
            int count = cd.getItemCount();
            for (int i = 0; i < count; i++) {
                ClipData.Item item = cd.getItemAt(i);
                // Each item's text is appended with no separator, so items "ab" and "cd" give
                // "abcd".
                CharSequence str = item.coerceToText(context);
                Log.i("cliplog", "item : " + i + ": " + str);
                sb.append(str);
            }
        }
        return sb.toString();
    }

    /**
     * 复制到剪切板
     */
    public static void copyText(Context context, String info) {
        // Null or empty text shows a short toast and leaves the clipboard unchanged.
        if (TextUtils.isEmpty(info)) {
            ToastUtils.showShort("文本不能为空");
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", info);
        cm.setPrimaryClip(mClipData);
        ToastUtils.showShort("复制成功");
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) view.setAlpha(alpha);
    }

    /**
     * Keeps appCompatActivity on the activity last created or resumed, and clears it when that
     * activity is destroyed.
     */
    private static class TopActivityTracker implements Application.ActivityLifecycleCallbacks {

        /**
         * Only AppCompatActivity instances are tracked; a plain Activity coming to the front
         * leaves the previous reference in place.
         */
        private void track(Activity activity) {
            if (activity instanceof AppCompatActivity) appCompatActivity = (AppCompatActivity) activity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            track(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            track(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the tracked one, so finishing a
            // background activity does not drop the reference to the one in front.
            if (appCompatActivity == activity) appCompatActivity = null;
        }
    }

}
