package cn.solsarex.android.saas.sales.ui.module.online_pay

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R

import java.io.Serializable

/**
 * Web page for applying for online (scan) payment, loaded with the login headers. Extras: "url",
 * "title", "headers" (map), "type" (0 apply from an order, 1 from the profile), "theme".
 */
class ScanPayApplyActivity : ToolbarActivity() {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = intent.getIntExtra("theme", 0)
        if (theme != 0) setTheme(theme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_h5)
        setToolbarTitle(intent.getStringExtra("title") ?: "")
        webView = findViewById(R.id.common_web_view)
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.domStorageEnabled = true
        webView!!.webViewClient = WebViewClient()
        val url = intent.getStringExtra("url") ?: return
        @Suppress("UNCHECKED_CAST")
        val headers = intent.getSerializableExtra("headers") as? Map<String, String>
        if (headers != null) webView!!.loadUrl(url, headers) else webView!!.loadUrl(url)
    }

    override fun onBackPressed() {
        if (webView?.canGoBack() == true) webView!!.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context, theme: Int, url: String, headers: Map<String, String>?, title: String) {
            start(context, theme, url, headers, title, 0)
        }

        fun start(context: Context, theme: Int, url: String, headers: Map<String, String>?, title: String, type: Int) {
            val intent = Intent(context, ScanPayApplyActivity::class.java)
            intent.putExtra("theme", theme)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            if (headers != null) intent.putExtra("headers", HashMap(headers) as Serializable)
            context.startActivity(intent)
        }
    }
}
