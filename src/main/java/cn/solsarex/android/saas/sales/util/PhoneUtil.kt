/*
 * Opens the dialer or the SMS composer with a prefilled number and masks the middle of
 * 11-character phone numbers. Both intents go through start, which adds the new-task flag for
 * contexts that are not activities.
 */
package cn.solsarex.android.saas.sales.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 电话: 打电话, 发短信, 号码中间打码
 */
object PhoneUtil {

    /** 打开拨号界面 */
    @JvmStatic
    fun callPhone(context: Context, phone: String?) {
        // A null phone opens the dialer with no number.
        start(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone ?: ""))))
    }

    /** 打开短信界面, 可带内容 */
    @JvmStatic
    fun sendSMS(context: Context, phone: String?, message: String?) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone ?: "")))
        // The message goes into the "sms_body" extra.
        if (message != null) intent.putExtra("sms_body", message)
        start(context, intent)
    }

    /** 11 位手机号中间四位换成 *, 如 138****1234; 其它原样返回 */
    @JvmStatic
    fun transformerPhone(phone: String?): String {
        // Only text of exactly 11 characters is masked, keeping the first three and the last four.
        // A null phone gives "".
        if (phone == null || phone.length != 11) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When no app handles the intent, the exception is swallowed and nothing opens.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
