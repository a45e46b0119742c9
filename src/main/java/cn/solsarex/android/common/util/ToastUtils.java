/*
 * Shows text toasts by posting to a handler bound to the main looper, reusing one shared Toast so
 * a new message replaces the text of the one on screen. Every context comes from
 * CommonUtils.getApplication, so CommonUtils.init must have run first. The two styled variants
 * build a fresh Toast from a layout on each call and show it on the calling thread.
 */
package cn.solsarex.android.common.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.solsarex.android.common.R;

/**
 * 吐司相关
 */
public class ToastUtils {

    /**
     * Created lazily by the first showShort or showLong and only read or written inside runnables
     * posted to the main looper.
     */
    private static Toast toast;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    private static Context getContext() {
        return CommonUtils.getApplication();
    }

    private static String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * Both show overloads use the long duration.
     */
    public static void show(int res) {
        showLong(getString(res));
    }

    public static void show(CharSequence text) {
        showLong(text);
    }

    public static void showShort(int res) {
        showShort(getString(res));
    }

    /**
     * 短时间
     */
    public static void showShort(final CharSequence text) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The first call creates the Toast with the application context; later calls only
                // change its text and duration, so a short message after a long one shows with the
                // short duration.
                if (toast == null) {
                    toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
                }
                toast.setText(text);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void showLong(int res) {
        showLong(getString(res));
    }

    /**
     * 长时间
     */
    public static void showLong(final CharSequence text) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
                }
                toast.setText(text);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }


    public static void setCustomToast(CharSequence text, String backgroundColorStr) {
        // A local Toast, not the shared field, so each call makes its own. Color.parseColor throws
        // IllegalArgumentException for an unrecognised string, while "#FF0000" works. The view
        // sits at the top, offset 100 pixels down.
        final Toast toast = new Toast(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_toast_view, null, false);
        TextView tipView = view.findViewById(R.id.tv_tip);
        tipView.setTextColor(ContextCompat.getColor(UiUtils.getContext(), R.color.color_text_white));
        tipView.setBackgroundColor(Color.parseColor(backgroundColorStr));
        tipView.setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.show();
    }

    public static void setLogoToast(CharSequence text, int iconId, int direction) {
        final Toast toast = new Toast(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_logo_toast, null, false);
        TextView tipView = view.findViewById(R.id.tv_tip);
        tipView.setTextColor(ContextCompat.getColor(UiUtils.getContext(), R.color.color_text_white));
        tipView.setText(text);
        // Directions 0, 1, 2 and 3 place the icon at left, top, right and bottom; resource id 0
        // means no drawable in that slot, so any other direction shows text only.
        tipView.setCompoundDrawablesWithIntrinsicBounds(direction == 0 ? iconId : 0, direction == 1 ? iconId : 0,
                direction == 2 ? iconId : 0, direction == 3 ? iconId : 0);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
