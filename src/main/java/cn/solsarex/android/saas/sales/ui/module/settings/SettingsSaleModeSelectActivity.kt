/*
 * Lets the user choose which of four sale actions are enabled, using four checkboxes whose
 * starting state comes from SalesSettingsUtils. On confirm, each checkbox is written into the
 * matching action's is_open flag in SalesSettingsUtils.salesActionList. Then
 * SalesSettingsUtils.systemSettings is uploaded through SystemConfigService, and the screen closes
 * on success. At least one action must stay selected, both when the screen loads and when the user
 * confirms.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import kotlinx.android.synthetic.main.activity_settings_sale_mode_select.*

class SettingsSaleModeSelectActivity: ToolbarActivity() {

    fun init() {

        cll_sale.isChecked = SalesSettingsUtils.isSalesAction_Open("销售")

        cll_pre.isChecked = SalesSettingsUtils.isSalesAction_Open("预售")

        cll_draft.isChecked = SalesSettingsUtils.isSalesAction_Open("草稿")

        cll_scan.isChecked = SalesSettingsUtils.isSalesAction_Open("扫码收款")

        // If no action is open in the stored settings, the sale checkbox is checked by default, so
        // the screen never starts with an empty selection.
        if(!(cll_sale.isChecked || cll_pre.isChecked || cll_draft.isChecked || cll_scan.isChecked)){
            cll_sale.isChecked = true
        }


        tv_comfirm.setOnClickListener{
            // The rule is checked again at confirm time because the user may have cleared every
            // box; no request is sent in that case.
            if(!(cll_sale.isChecked || cll_pre.isChecked || cll_draft.isChecked || cll_scan.isChecked)){
                ToastUtils.show("至少选中一项！")
                return@setOnClickListener
            }
            updateSystemSettings()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_sale_mode_select)
        setToolbarTitle("销售模式")
        // init must run after setContentView, because the synthetic view references resolve
        // against this layout.
        init()
    }

    private fun updateSystemSettings(){
        // Each flag is stored as the string "1" or "0". The ?. call skips, without error, any
        // action name that is missing from the list.
        val salesActionList = SalesSettingsUtils.salesActionList
        if(cll_sale.isChecked){
            SalesSettingsUtils.getSalesAction(salesActionList,"销售")?.is_open = "1"
        }else{
            SalesSettingsUtils.getSalesAction(salesActionList,"销售")?.is_open = "0"
        }

        if(cll_pre.isChecked){
            SalesSettingsUtils.getSalesAction(salesActionList,"预售")?.is_open = "1"
        }else{
            SalesSettingsUtils.getSalesAction(salesActionList,"预售")?.is_open = "0"
        }

        if(cll_draft.isChecked){
            SalesSettingsUtils.getSalesAction(salesActionList,"草稿")?.is_open = "1"
        }else{
            SalesSettingsUtils.getSalesAction(salesActionList,"草稿")?.is_open = "0"
        }

        if(cll_scan.isChecked){
            SalesSettingsUtils.getSalesAction(salesActionList,"扫码收款")?.is_open = "1"
        }else{
            SalesSettingsUtils.getSalesAction(salesActionList,"扫码收款")?.is_open = "0"
        }

        // The edited list is assigned back before systemSettings is read for upload, and it stays
        // changed whatever the request's result.
        SalesSettingsUtils.salesActionList = salesActionList

        SystemConfigService.updateSalesSettings(SalesSettingsUtils.systemSettings)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object :HttpObserver<Any>(){
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("保存成功！")
                    finish()
                }

                override fun showProgressDialog(): Context? = this@SettingsSaleModeSelectActivity.activity
            })
    }


}
