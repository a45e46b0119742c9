/*
 * Shows a product's rich-text description in a read-only rich editor. start() passes the
 * description as the "description" extra, and onCreate() stores it and builds a custom toolbar.
 * initEditor() then unescapes four HTML entities and sets the result as the editor's HTML.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.AndroidBug5497Workaround

import kotlinx.android.synthetic.main.activity_text_and_image.*

class TextAndImageActivity : ToolbarActivity() {
    private var description: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_and_image)
        AndroidBug5497Workaround.assistActivity(this)
        description = intent.getStringExtra("description")
        initView()
    }

    fun initView() {
        // A toolbar view is inflated here with its own title and a back arrow wired to
        // onBackPressed(), then handed to setToolbarContainer().
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val tv = view.findViewById<TextView>(R.id.tv_middle)
        tv.text = "图文描述"
        val iv = view.findViewById<ImageView>(R.id.iv_left)
        iv.setOnClickListener { onBackPressed() }
        setToolbarContainer(view)
        initEditor()
    }

    private fun initEditor() {
        // Input is disabled, so the editor only displays the description.
        rich_editor!!.setInputEnabled(false)
        rich_editor!!.setEditorHeight(200)
        rich_editor!!.setEditorFontSize(22)
        rich_editor!!.setPadding(10, 10, 10, 10)
        rich_editor!!.setPlaceholder("请添加图文描述...")
        // Unescape HTML entities before showing the description
        var demoText = description
        // A null description skips setting html, so the empty editor shows the placeholder. For
        // example, "&lt;p&gt;" is set as "<p>".
        if (demoText != null) {
            if (demoText.contains("&quot;")) {
                demoText = demoText.replace("&quot;", "\"")
            }
            if (demoText.contains("&lt;")) {
                demoText = demoText.replace("&lt;", "<")
            }
            if (demoText.contains("&gt;")) {
                demoText = demoText.replace("&gt;", ">")
            }
            // &amp; is replaced last, so each entity is unescaped only once: "&amp;lt;" ends as
            // "&lt;", not "<".
            if (demoText.contains("&amp;")) {
                demoText = demoText.replace("&amp;", "&")
            }
            rich_editor!!.html = demoText
        }
    }

    companion object {
        fun start(activity: Activity, desc: String?) {
            val intent = Intent(activity, TextAndImageActivity::class.java)
            intent.putExtra("description", desc)
            activity.startActivity(intent)
        }
    }
}
