/*
 * Shows which of two sales templates is active and lets the user switch between them.
 * getSellTemplateList maps the server's sell_template_id to type, which setAttr turns into
 * highlighted backgrounds. A tap on the other template calls saveSellTemplate (template "2" only
 * after a confirmation dialog), and on success the template is fetched again so the highlight
 * follows the server. Switching to "2" also refetches the system settings into SalesSettingsUtils
 * through RequestSalesSettingsObserver.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SalesTemplateSettingEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

class SalesTemplateSettingActivity : ToolbarActivity() {
    /**
     * 0 stands for template "1" and 1 for template "2"; it starts at 0 until the first response
     * arrives.
     */
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_template_setting)
        initView()
        getSellTemplateList()
    }

    private fun initView() {
        setToolbarTitle("销售模板设置")
        // The label only opens an information dialog; it changes no setting.
        findViewById<TextView>(R.id.tv_template_label).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MaterialDialog.Builder(this@SalesTemplateSettingActivity)
                        .content("需所有员工都满足以下条件才能切换到“示例商贸定制模板”\n1、开启小计可修改\n2、关闭先进先出\n3、关闭自动推算重量")
                        .positiveText("确定")
                        .show()
            }
        })
        findViewById<TextView>(R.id.tv_template_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps on the template already marked active are ignored; since type starts at 0,
                // this one is ignored until a response sets type to 1. Template "1" is saved at
                // once, with no confirmation.
                if (type == 0) return
                saveSellTemplate("1")
            }
        })
        findViewById<TextView>(R.id.tv_template_two).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Template "2" first goes through showTipDialog, which saves only on 确定.
                if (type == 1) return
                showTipDialog()
            }
        })
        findViewById<TextView>(R.id.tv_price_unit_management).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@SalesTemplateSettingActivity, SalesPriceUnitManagementActivity::class.java)
                startActivity(intent)
            }
        })
    }

    private fun getSellTemplateList() {
        SystemConfigService.getSellTemplateList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesTemplateSettingEntity>() {
                    override fun onSucceed(t: SalesTemplateSettingEntity?) {
                        if (t != null) {
                            // Any id other than "1" or "2" leaves type as it was, yet setAttr
                            // still runs and redraws that earlier state; for example, a "3"
                            // arriving after a "2" keeps template two highlighted.
                            if (t.sell_template_id == "1") {
                                type = 0
                            } else if (t.sell_template_id == "2") {
                                type = 1
                            }
                            setAttr()
                        }
                    }
                })
    }

    private fun setAttr() {
        if (type == 0) {
            findViewById<TextView>(R.id.tv_template_one).setBackgroundResource(R.mipmap.ic_pick_mode_big_selected)
            findViewById<TextView>(R.id.tv_template_two).setBackgroundResource(R.drawable.shape_rec_f0_r4)
        } else if (type == 1) {
            findViewById<TextView>(R.id.tv_template_one).setBackgroundResource(R.drawable.shape_rec_f0_r4)
            findViewById<TextView>(R.id.tv_template_two).setBackgroundResource(R.mipmap.ic_pick_mode_big_selected)
        }
    }

    private fun saveSellTemplate(templateId: String) {
        SystemConfigService.saveSellTemplate(templateId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("保存成功")
                        // Refetching, rather than setting type here, makes the highlight reflect
                        // what the server stored.
                        getSellTemplateList()

                        //切换到新模板后重新获取系统设置
                        if (templateId == "2") requestSalesSettings()
                    }
                })
    }

    /**
     * The observer writes the result into SalesSettingsUtils.systemSettings; a null result is
     * dropped.
     */
    private fun requestSalesSettings() {
        SystemConfigService.getSalesSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(RequestSalesSettingsObserver())
    }

    private fun showTipDialog() {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("请确定是否切换模板？切换模板系统将自动开启小计可修改、关闭先进先出和自动推算重量的功能")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                        saveSellTemplate("2")
                    }
                })
                .show()
    }
}
