/*
 * Lets the user pick one of two image-sharing templates, held as the string "1" or "2" in module,
 * and save that choice for a given setId. A click on either card updates module, and refreshModule
 * then restyles both cards and the preview. The confirm button sends the choice through
 * ShareService; on success it returns the choice to the caller and closes.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.ShareService
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_sale_share_module.*

class SaleShareModuleActivity : ToolbarActivity() {
    // Code of the selected template. Every check compares it with "1" or "2", and it starts from
    // the launch extra.
    var module: String = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_share_module)
        // A missing extra falls back to "1", so the first template is preselected.
        module = intent.getStringExtra("module") ?: "1"
        initView()
    }

    fun initView() {
        initToolBar()
        rrl_module_1.setOnClickListener {
            // A click on the card that is already selected does nothing, which avoids a needless
            // restyle.
            if (module != "1") {
                module = "1"
                refreshModule()
            }
        }
        rrl_module_2.setOnClickListener {
            if (module != "2") {
                module = "2"
                refreshModule()
            }
        }
        tv_confirm.setOnClickListener {
            save()
        }
        // Styles the cards once at startup so the incoming selection shows before any click.
        refreshModule()
    }

    fun initToolBar() {
        val topView = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        topView.findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
        val title = topView.findViewById<TextView>(R.id.toolbar_title)
        title.text = "图片分享模板"
        setToolbarContainer(topView)
    }

    private fun refreshModule() {
        // The selected card gets a white background, the highlight colour for stroke and text, and
        // its check icon. The other card gets the grey background and stroke, dark text and no
        // icon.
        rrl_module_1.setRvBackgroundColor(ContextCompat.getColor(this, if (module == "1") R.color.white else R.color.color_F3F4F6))
        rrl_module_1.setRvStrokeColor(ContextCompat.getColor(this, if (module == "1") R.color.color_F40C0C else R.color.color_F3F4F6))
        tv_module_1.setTextColor(ContextCompat.getColor(this, if (module == "1") R.color.color_F40C0C else R.color.color_111928))
        iv_module_1.visibility = if (module == "1") View.VISIBLE else View.GONE

        rrl_module_2.setRvBackgroundColor(ContextCompat.getColor(this, if (module == "2") R.color.white else R.color.color_F3F4F6))
        rrl_module_2.setRvStrokeColor(ContextCompat.getColor(this, if (module == "2") R.color.color_F40C0C else R.color.color_F3F4F6))
        tv_module_2.setTextColor(ContextCompat.getColor(this, if (module == "2") R.color.color_F40C0C else R.color.color_111928))
        iv_module_2.visibility = if (module == "2") View.VISIBLE else View.GONE

        // Any value other than "1" shows the second preview.
        iv_module.setImageResource(if (module == "1") R.mipmap.sale_share_module_1 else R.mipmap.sale_share_module_2)
    }

    /**
     * 保存所选模板
     */
    private fun save() {
        // setId is passed through from start and may be null; module is always "1" or "2" here.
        ShareService.saveImageShareModule(intent.getStringExtra("setId"), module)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    ToastUtils.show("保存成功")
                    val intent = Intent()
                    // Returns the saved template under the Result_module key, which the caller
                    // reads for REQUEST_CODE.
                    intent.putExtra(Result_module, module)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                override fun showProgressDialog() = this@SaleShareModuleActivity
            })
    }

    companion object {
        var REQUEST_CODE = 100
        var Result_module = "module"
        fun start(context: Activity, setId: String?, module: String) {
            val intent = Intent(context, SaleShareModuleActivity::class.java)
            intent.putExtra("setId", setId)
            intent.putExtra("module", module)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
