/*
 * Starts system actions. dial forwards to the common module. sendTo opens an SMS composer through
 * the application context, which is why the NEW_TASK flag is set. A null number gives an empty
 * recipient.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Intent
import android.net.Uri
import cn.solsarex.android.common.util.UiUtils

/**
 * 系统动作: 拨号 (见 cn.solsarex.android.common.util.SystemActionUtils), 发短信
 */
object SystemActionUtils {

    @JvmStatic
    fun dial(phone: String?) {
        cn.solsarex.android.common.util.SystemActionUtils.dial(phone)
    }

    /** 打开给 [phone] 发短信的界面 */
    @JvmStatic
    fun sendTo(phone: String?) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone ?: "")))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        UiUtils.getContext().startActivity(intent)
    }
}
