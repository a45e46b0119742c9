/*
 * Shows a web page in a WebView under a toolbar, loading the url passed in the launching intent,
 * optionally with HTTP headers and a title. initView configures the view, installs a JavaScript
 * bridge, a WebViewClient that keeps same-host links inside the view and sends other links out,
 * and a WebChromeClient that sets the toolbar title, drives the progress bar and swaps the WebView
 * for a full-screen video container. The companion start overloads write the intent extras that
 * initView and getToolbarTitle read back. A second view, web_report, is shown and loaded only for
 * one fixed title when headers are present.
 */
package cn.solsarex.android.saas.sales.ui.module

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.web.AndroidtoJs
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initView()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener { view -> finish() }
        val webSettings = web_view!!.getSettings()

        //外部必须这样设置,否则网页显示不全
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        // 启用支持javascript
        webSettings.setJavaScriptEnabled(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        // 支持缩放
        webSettings.setSupportZoom(true)
        webSettings.setBlockNetworkImage(false)
        // setMixedContentMode exists only from API 21, so older devices keep the WebView's default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        webSettings.setPluginState(WebSettings.PluginState.ON)
        webSettings.setAllowFileAccess(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.setDomStorageEnabled(true)//DOM Storage
        // 1024 * 1024 * 8 = 8388608 bytes, converted to Long because the setter takes a long.
        webSettings.setAppCacheMaxSize((1024 * 1024 * 8).toLong())//设置缓冲大小 8M
        val appCachePath = getApplicationContext().cacheDir.absolutePath
        webSettings.setAppCachePath(appCachePath)
        webSettings.setAppCacheEnabled(true)

        // Page scripts in this view reach the AndroidtoJs object as window.androidProxy, whichever
        // page is currently loaded.
        web_view!!.addJavascriptInterface(AndroidtoJs(this, web_view), "androidProxy")
        web_view.setWebViewClient(object : WebViewClient() {
            // Always returns true, so the WebView never navigates on its own: tel links open the
            // dialer, links whose host equals the host of the starting url load here, and anything
            // else goes to an external app. A missing url extra gives a null host, so only links
            // that also have no host stay in the view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // 如果是同一站点的网络资源则使用当前WebView加载,其他站点交给外部打开,并且返回true
                if (url.startsWith("tel:")) { // 该链接是打电话的--->跳转到拨号界面
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } else if (Uri.parse(url).host == Uri.parse(intent.getStringExtra("url") ?: "").host) {
                    view.loadUrl(url)
                } else {
                    // With no app able to open the link the exception is swallowed and the tap
                    // does nothing.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                return true
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling makes the WebView refuse any page whose certificate fails, instead of
                // loading it.
                handler.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Runs a script that passes the document's inner HTML, wrapped in head tags, to
                // window.local_obj.showSource on the page.
                view?.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');")
            }

        })

        web_view.setWebChromeClient(object : WebChromeClient() {
            private var myView: View? = null

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)

                // With showCustomTitleFirst set, a non-empty title extra wins over the page title;
                // otherwise the page title is used unless empty, falling back to the extra or an
                // empty string.
                if (intent.getBooleanExtra("showCustomTitleFirst", false)) {//显示自定义标题优先
                    if (!intent.getStringExtra("title").isNullOrEmpty()) {
                        toolbarTitle = "${intent.getStringExtra("title")}"
                    } else {
                        toolbarTitle = if (TextUtils.isEmpty(title)) intent.getStringExtra("title").orEmpty() else title
                    }
                } else {
                    toolbarTitle = if (TextUtils.isEmpty(title)) intent.getStringExtra("title").orEmpty() else title
                }
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.setProgress(newProgress)
            }

            //播放网络视频时全屏会被调用的方法
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                super.onShowCustomView(view, callback)
                // fullScreen flips orientation relative to the current one, so calling it here and
                // again on hide restores the starting orientation.
                fullScreen()
                (web_view.parent as ViewGroup).removeView(web_view)
                fl_video.addView(view)
                fl_video.visibility = View.VISIBLE
                myView = view
            }

            //视频播放退出全屏会被调用的
            override fun onHideCustomView() {
                super.onHideCustomView()
                // myView guards against a hide without a matching show, which would otherwise
                // re-add the WebView a second time.
                if (myView != null) {
                    fullScreen()
                    fl_video.removeAllViews()
                    rl_parent.addView(web_view)
                    fl_video.visibility = View.GONE
                    myView = null
                }
            }
        })

        val url = intent.getStringExtra("url")
        // A null url extra leaves the view blank; the headers extra decides between the
        // header-carrying and plain loadUrl.
        if (url != null) {
            if (intent.getSerializableExtra("headers") != null) {
                web_view.loadUrl(url, intent.getSerializableExtra("headers") as java.util.HashMap<String, String>)
                // The report view is only used on this exact title with headers, and it loads
                // uncached with the same headers plus is_share=1.
                if ("2020年度报告" == intent.getStringExtra("title")) {
                    web_report.visibility = View.VISIBLE
                    val mSettings = web_report!!.getSettings()
                    mSettings.setJavaScriptEnabled(true)
                    mSettings.setLoadWithOverviewMode(true)
                    mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
                    mSettings.setBlockNetworkImage(false)

                    web_report.loadUrl("${Constant.HOME_YEAR_REPORT}?is_share=1", intent.getSerializableExtra("headers") as java.util.HashMap<String, String>)
                }
            } else {
                web_view.loadUrl(url)
            }
        }
    }

    override fun getToolbarTitle(): CharSequence {
        // Falls back to the base class title when no title extra was passed.
        return intent.getStringExtra("title")?:super.getToolbarTitle()
    }

    private fun fullScreen() {
        val orientation = getResources().getConfiguration().orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    override fun onBackPressed() {
        // Back walks the WebView's history first and only leaves the activity once there is no
        // page to go back to.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Both WebViews are destroyed before super.onDestroy so their resources are released while
        // the activity still exists.
        web_view?.destroy()
        web_report?.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Without a title extra the toolbar shows the page's own title once received.
         */
        fun start(context: Context, resId: Int, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        fun start(context: Context, resId: Int, url: String, headers: HashMap<String, String>) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            intent.putExtra("headers", headers)
            context.startActivity(intent)
        }

        /**
         * A null context makes this a no-op, as nothing is started.
         */
        fun start(context: Context?, resId: Int, url: String, title: String, showCustomTitleFirst: Boolean = false) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("showCustomTitleFirst", showCustomTitleFirst)
            context?.startActivity(intent)
        }

        /**
         * A null url is stored as-is, which leaves the page blank when initView reads it.
         */
        fun start(context: Context, resId: Int, url: String?, headers: HashMap<String, String>, title: String?) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            intent.putExtra("headers", headers)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
