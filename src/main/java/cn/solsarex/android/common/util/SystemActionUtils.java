/*
 * Opens the dialer with a number filled in, starting it from the application Context, which needs
 * FLAG_ACTIVITY_NEW_TASK; a null phone opens an empty dialer.
 */
package cn.solsarex.android.common.util;

import android.content.Intent;
import android.net.Uri;

/**
 * 系统动作
 */
public class SystemActionUtils {

    private SystemActionUtils() {
    }

    /**
     * 打开拨号界面
     */
    public static void dial(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiUtils.getContext().startActivity(intent);
    }
}
