/*
 * Hosts a payment web page in a WebView, with the toolbar title and progress bar following the
 * page. initView sets up the WebView before loading anything: JavaScript and DOM storage are on,
 * caching is off, and a native bridge is exposed to the page. Links are routed through
 * shouldOverrideUrlLoading, which sends non-web schemes to other apps. The start page loads with a
 * Referer header that depends on whether the build is debug. Back presses step back through page
 * history before the activity closes.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.AppUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.web.AndroidtoJs

import kotlinx.android.synthetic.main.activity_pay_web_view.*

import java.util.HashMap

class PayWebViewActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_web_view)
        initView()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener { finish() }
        web_view.run {
            val webSettings: WebSettings = settings
            webSettings.setJavaScriptEnabled(true)
            webSettings.setDomStorageEnabled(true)


            webSettings.setLoadWithOverviewMode(true)
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE) // 设置 缓存模式 --LOAD_NO_CACHE 不使用缓存，只从网络获取数据
            webSettings.setTextSize(WebSettings.TextSize.NORMAL)
        }
        //webview 相关的事务在这个里面
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Returning true stops the WebView from loading the URL itself; false lets ordinary
            // http and https pages load in place.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("weixin://wap/pay?")) { //如果是微信的url
                    //微信js里面调用微信
                    val intent = Intent()
                    intent.setAction(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url))
                    startActivity(intent)
                    return true
                }
                // Any other scheme, such as an app deep link, goes to an external app. If no app
                // can take it, the error is swallowed and the page stays as it is.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (e: Exception) {
                        // 没有可处理该链接的应用时忽略
                    }
                    return true
                }
                return false
            }
        };

        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // A page with an empty title falls back to the "title" extra passed to start.
                setToolbarTitle(if (TextUtils.isEmpty(title)) intent.getStringExtra("title")
                    .toString() else title)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
            }
        }
        // Pages can call methods of this AndroidtoJs instance through the global name
        // "androidProxy".
        web_view.addJavascriptInterface(
            AndroidtoJs(this, web_view),
            "androidProxy"
        ); //关联本地到网页

        val url = intent.getStringExtra("url")
        val mapHead = HashMap<String, String>()
        // The Referer header sent with the first request changes between debug and release builds.
        // It is attached only to this loadUrl call.
        if (AppUtils.isDebug()) {
            mapHead["Referer"] = "https://hpay-charge-h5-pre.huolala.cn/"
        } else {
            mapHead["Referer"] = "https://hpay-charge-h5.huolala.cn/"
        }
        // With no "url" extra, nothing is loaded and the page stays blank.
        url?.let {
            web_view.loadUrl(it, mapHead)
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return intent.getStringExtra("title") ?: super.getToolbarTitle()
    }

    override fun onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy so it is released while the activity is
        // still alive.
        if (web_view != null) {
            web_view.destroy()
        }
        super.onDestroy()
    }

    companion object {
        fun start(context: Context?, resId: Int, url: String?, title: String?) {
            val intent = Intent(context, PayWebViewActivity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

}
