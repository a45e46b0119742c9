package cn.solsarex.android.saas.sales.ui.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.solsarex.android.common.ui.activity.H5Activity
import java.io.Serializable

/**
 * The help centre page: the base H5 screen (same extras: theme, url, headers, title) under its own name.
 */
class HelpCenterWebViewActivity : H5Activity() {

    companion object {
        // no @JvmStatic: H5Activity has a static start of the same JVM signature
        fun start(context: Context, theme: Int, url: String, headers: Map<String, String>?, title: String) {
            val intent = Intent(context, HelpCenterWebViewActivity::class.java)
            intent.putExtra("theme", theme)
            intent.putExtra("url", url)
            if (headers != null) intent.putExtra("headers", HashMap(headers) as Serializable)
            intent.putExtra("title", title)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
