/*
 * Hosts a WebView for the apply page and registers an AndroidtoJs bridge that receives this
 * activity and the WebView; the public methods below are the page-facing actions. start writes
 * theme, url, title, type and a HashMap copy of the headers into the intent. onCreate applies the
 * theme before super.onCreate, then loads the url with or without headers. The single webView
 * reference is shared by back handling, the browser hand-off and onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.online_pay

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.AppJumpUtils
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.web.AndroidtoJs
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.Serializable

/**
 * Web page for applying for online (scan) payment, loaded with the login headers. Extras: "url",
 * "title", "headers" (map), "type" (0 apply from an order, 1 from the profile), "theme".
 */
class ScanPayApplyActivity : ToolbarActivity() {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme must run before super.onCreate and setContentView for the theme to reach the
        // inflated views; 0 keeps the theme the activity was declared with.
        val theme = intent.getIntExtra("theme", 0)
        if (theme != 0) setTheme(theme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_h5)
        // A null title becomes an empty string.
        setToolbarTitle(intent.getStringExtra("title") ?: "")
        webView = findViewById(R.id.common_web_view)
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.domStorageEnabled = true
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView!!.webViewClient = WebViewClient()
        // The page calls back through AndroidtoJs (downloadCodeImage, downLoadAuth, jumpToSell).
        webView!!.addJavascriptInterface(AndroidtoJs(this, webView), "androidProxy")
        // With no url, the WebView is configured but loads nothing.
        val url = intent.getStringExtra("url") ?: return
        @Suppress("UNCHECKED_CAST")
        val headers = intent.getSerializableExtra("headers") as? Map<String, String>
        if (headers != null) webView!!.loadUrl(url, headers) else webView!!.loadUrl(url)
    }

    /**
     * Page request to save the collection-code image (type 0): after the storage permission the
     * image at imageUrl is stored in the gallery under fileName.
     */
    fun showPermissionDialog(type: Int, imageUrl: String?, fileName: String?) {
        val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_storage_description))
        dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
            override fun onConfirm(which: Int) {
                // Only which == 2 goes on to the permission request; every other value returns
                // without asking.
                if (which != 2) return
                // RxPermissions shows the system prompt only if needed and emits one boolean. A
                // null fileName is replaced by "code".
                RxPermissions(this@ScanPayApplyActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                    if (granted) saveImage(imageUrl, fileName ?: "code") else ToastUtils.show("获取存储权限被禁止，无法保存图片")
                }
            }
        })
        dialog.show(supportFragmentManager, "permission")
    }

    private fun saveImage(imageUrl: String?, fileName: String) {
        // Glide loads the bitmap off the main thread and delivers it to onResourceReady, where
        // FileUtils writes it with the given name.
        Glide.with(this).asBitmap().load(imageUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                FileUtils.savePicture(this@ScanPayApplyActivity, resource, fileName, true)
            }

            // Nothing to release, because the bitmap is not kept after saving.
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                ToastUtils.show("保存失败")
            }
        })
    }

    /** Page request to download the authorization letter: the page is opened in the system browser. */
    fun showJumpChromeDialog() {
        val dialog = CommonConfirmDialog.newInstance("提示", "请在浏览器中打开本页面下载授权书", confirmText = "去浏览器")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                dialog.dismiss()
                // Uses the page currently shown rather than the starting url, so after in-page
                // navigation the browser opens the later page; a null url opens nothing.
                webView?.url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
        })
        dialog.show(supportFragmentManager, "chrome")
    }

    /** Page request to start selling: the sales order entry of home (app "2", with its gates). */
    fun openSale() {
        // The string "2" is passed through unchanged to AppJumpUtils.
        AppJumpUtils().jump(this, "2")
    }

    override fun onBackPressed() {
        // Back steps through the WebView history first and leaves the screen only from the first
        // page.
        if (webView?.canGoBack() == true) webView!!.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Frees the WebView's native resources; the field is not cleared afterwards.
        webView?.destroy()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context, theme: Int, url: String, headers: Map<String, String>?, title: String) {
            // This overload always sends type 0.
            start(context, theme, url, headers, title, 0)
        }

        fun start(context: Context, theme: Int, url: String, headers: Map<String, String>?, title: String, type: Int) {
            val intent = Intent(context, ScanPayApplyActivity::class.java)
            intent.putExtra("theme", theme)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            // Copied into a HashMap because an Intent extra needs a Serializable and an arbitrary
            // Map is not guaranteed to be one. When headers is null, no extra is written, and
            // onCreate then loads without headers.
            if (headers != null) intent.putExtra("headers", HashMap(headers) as Serializable)
            context.startActivity(intent)
        }
    }
}
