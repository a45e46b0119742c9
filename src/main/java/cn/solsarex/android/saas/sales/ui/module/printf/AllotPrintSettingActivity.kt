/*
 * Edits the title and the on/off choice for each field printed on an allot order. On creation, the
 * title field and every switch are filled from the values AllotPrintSettingsUtils holds. Choosing
 * Save stores the title there at once, then sends all current values to SystemConfigService. Only
 * if that call succeeds is the full setting stored locally. A flag stays set from the start of a
 * request until its observer finishes, so only one save runs at a time.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotPrintSettingEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.AllotPrintSettingsUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_allot_print_setting.*

class AllotPrintSettingActivity : ToolbarActivity() {

    // True while a save request is in flight; set in updateAllotPrintSettings and cleared only in
    // the observer's onFinish.
    private var mSaveFlag: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allot_print_setting)
        initView()
    }

    override fun onCreateToolbarTitle(): CharSequence? {
        return "调拨单打印设置"
    }

    // Runs only from onCreate, so stored values are read once and not reloaded while the screen
    // stays open.
    private fun initView() {
        etv_title.setText(AllotPrintSettingsUtils.getTitle())
        sv_in_warehouse_set.isChecked = AllotPrintSettingsUtils.isInWarehouseSet()
        sv_out_warehouse_set.isChecked = AllotPrintSettingsUtils.isOutWarehouseSet()
        sv_tdate_set.isChecked = AllotPrintSettingsUtils.isTdateSet()
        sv_print_time_set.isChecked = AllotPrintSettingsUtils.isPrintTimeSet()
        sv_order_no_set.isChecked = AllotPrintSettingsUtils.isOrderNoSet()
        sv_create_user_set.isChecked = AllotPrintSettingsUtils.isCreateUserSet()
        sv_package_set.isChecked = AllotPrintSettingsUtils.isPackageSet()
        sv_weight_set.isChecked = AllotPrintSettingsUtils.isWeightSet()
        sv_cost_price_set.isChecked = AllotPrintSettingsUtils.isCostPriceSet()
        sv_price_set.isChecked = AllotPrintSettingsUtils.isPriceSet()
        sv_cost_set.isChecked = AllotPrintSettingsUtils.isCostSet()
        sv_total_set.isChecked = AllotPrintSettingsUtils.isTotalSet()
        sv_note_set.isChecked = AllotPrintSettingsUtils.isNoteSet()
    }

    private fun updateAllotPrintSettings() {
        // A second Save while a request is running is dropped, not queued, so nothing is sent for
        // it.
        if (mSaveFlag) return
        mSaveFlag = true
        // The body is built once and reused, so the object stored on success is exactly what was
        // sent, even if switches change while waiting.
        val setting = buildBody()
        SystemConfigService.saveAllotPrintSettings(setting).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<Any>()).subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? = activity
                    override fun onSucceed(t: Any?) {
                        AllotPrintSettingsUtils.setAllotPrintSettings(setting)
                    }

                    override fun onFinish() {
                        // Clearing the guard here is what lets a later Save send again; if this
                        // callback never ran, every later save would be skipped.
                        mSaveFlag = false
                    }
                })
    }

    // Maps each switch to "1" when checked and "0" otherwise; the title is sent as typed and may
    // be empty.
    private fun buildBody(): AllotPrintSettingEntity {
        val entity = AllotPrintSettingEntity()
        val title = etv_title.text.toString()
        entity.title_set = title
        entity.in_warehouse_set = if (sv_in_warehouse_set.isChecked) "1" else "0"
        entity.out_warehouse_set = if (sv_out_warehouse_set.isChecked) "1" else "0"
        entity.tdate_set = if (sv_tdate_set.isChecked) "1" else "0"
        entity.print_time_set = if (sv_print_time_set.isChecked) "1" else "0"
        entity.order_no_set = if (sv_order_no_set.isChecked) "1" else "0"
        entity.create_user_set = if (sv_create_user_set.isChecked) "1" else "0"
        entity.package_set = if (sv_package_set.isChecked) "1" else "0"
        entity.weight_set = if (sv_weight_set.isChecked) "1" else "0"
        entity.cost_price_set = if (sv_cost_price_set.isChecked) "1" else "0"
        entity.price_set = if (sv_price_set.isChecked) "1" else "0"
        entity.cost_set = if (sv_cost_set.isChecked) "1" else "0"
        entity.total_set = if (sv_total_set.isChecked) "1" else "0"
        entity.note_set = if (sv_note_set.isChecked) "1" else "0"
        return entity
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                // The title is stored locally before the guard check and the request, so it is
                // kept even when the save is skipped or the server call does not succeed.
                AllotPrintSettingsUtils.setTitle(etv_title.text.toString())
                updateAllotPrintSettings()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
