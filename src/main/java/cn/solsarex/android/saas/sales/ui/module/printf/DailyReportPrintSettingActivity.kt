/*
 * Shows the report section switches from the locally cached settings at once, then fetches the
 * server's copy and redraws once it arrives. Saving builds the body from the current settings
 * entity plus the switch states and posts it. Only on success does it store the entity as the
 * local settings and close the screen. mSaveFlag blocks repeat saves until the request finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DailyReportPrintSettingsEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.DailyReportPrintSettingsUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_daily_report_print_setting.*

/**
 * 日报打印设置: 各栏目开关, 取自后台并存在本地 (DailyReportPrintSettingsUtils), 保存时先提交后台
 */
class DailyReportPrintSettingActivity : ToolbarActivity() {

    // Set while a save request is in flight and cleared in its onFinish.
    private var mSaveFlag: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_report_print_setting)
        // The switches are filled from the cache first, so they show values before the server
        // answers.
        initView()
        SystemConfigService.getDaySummaryPrintSettings().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<DailyReportPrintSettingsEntity>()).subscribe(object : HttpObserver<DailyReportPrintSettingsEntity>() {
                    override fun onSucceed(t: DailyReportPrintSettingsEntity?) {
                        // A null reply keeps the cached values and leaves the switches as they
                        // are.
                        if (t == null) return
                        DailyReportPrintSettingsUtils.dailyReportPrintSettings = t
                        // The switches are redrawn from the server values, which replaces any
                        // toggles the user made before the reply came.
                        initView()
                    }
                })
    }

    override fun onCreateToolbarTitle(): CharSequence? {
        return "日报打印设置"
    }

    private fun initView() {
        // Each switch takes the matching boolean from DailyReportPrintSettingsUtils, so the view
        // always reflects whatever settings object that utility holds.
        sv_in_out_total_set.isChecked = DailyReportPrintSettingsUtils.isInOutTotalSet
        sv_in_out_check_set.isChecked = DailyReportPrintSettingsUtils.isOutCheckSet
        sv_other_in_set.isChecked = DailyReportPrintSettingsUtils.isOtherInSet
        sv_other_out_set.isChecked = DailyReportPrintSettingsUtils.isOtherOutSet
        sv_new_owed_set.isChecked = DailyReportPrintSettingsUtils.isNewOwedSet
        sv_income_owed_set.isChecked = DailyReportPrintSettingsUtils.isIncomeOwedSet
        sv_sell_product_set.isChecked = DailyReportPrintSettingsUtils.isSellProductSet
        sv_stock_product_set.isChecked = DailyReportPrintSettingsUtils.isStockProductSet
        sv_metarial_set.isChecked = DailyReportPrintSettingsUtils.isMetarialSet
        sv_business_set.isChecked = DailyReportPrintSettingsUtils.isBusinessSet
    }

    private fun save() {
        // Further taps on "保存" are ignored until the current request's onFinish clears the flag.
        if (mSaveFlag) return
        mSaveFlag = true
        val setting = buildBody()
        SystemConfigService.saveDaySummaryPrintSettings(setting).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<Any>()).subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? = activity
                    override fun onSucceed(t: Any?) {
                        // The local settings change only after the server accepts them. On failure
                        // the screen stays open and the cache keeps its earlier values.
                        DailyReportPrintSettingsUtils.dailyReportPrintSettings = setting
                        finish()
                    }

                    override fun onFinish() {
                        // The flag is cleared after success as well, but by then finish() has
                        // already been called.
                        mSaveFlag = false
                    }
                })
    }

    private fun buildBody(): DailyReportPrintSettingsEntity {
        // Starts from the current settings entity, so fields without a switch keep their values.
        // Each switch writes "1" when on and "0" when off.
        val entity = DailyReportPrintSettingsUtils.dailyReportPrintSettings
        entity.in_out_total_set = if (sv_in_out_total_set.isChecked) "1" else "0"
        entity.in_out_check_set = if (sv_in_out_check_set.isChecked) "1" else "0"
        entity.other_in_set = if (sv_other_in_set.isChecked) "1" else "0"
        entity.other_out_set = if (sv_other_out_set.isChecked) "1" else "0"
        entity.new_owed_set = if (sv_new_owed_set.isChecked) "1" else "0"
        entity.income_owed_set = if (sv_income_owed_set.isChecked) "1" else "0"
        entity.sell_product_set = if (sv_sell_product_set.isChecked) "1" else "0"
        entity.stock_product_set = if (sv_stock_product_set.isChecked) "1" else "0"
        entity.metarial_set = if (sv_metarial_set.isChecked) "1" else "0"
        entity.business_set = if (sv_business_set.isChecked) "1" else "0"
        return entity
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) save()
        return super.onOptionsItemSelected(item)
    }
}
