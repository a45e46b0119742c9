/*
 * A settings screen for purchasing that shows stored purchase options and pushes every change to
 * the server. Labels and switches are filled from PurchaseSettingsUtils and SpUtils. Each switch
 * writes its flag back locally and then uploads the whole settings object through
 * updatePurchaseSettings. A three-tab bar and the scroll view follow each other both ways:
 * choosing a tab scrolls to its section, and scrolling re-selects and bolds the matching tab, with
 * initPosition holding the bold tab. Picker screens return their choices through onActivityResult,
 * which updates labels and, for the warehouse, storage and server.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_setting_purchase.*

class SettingPurchaseActivity : ProgressActivity() {

    // Tab titles in index order; positions 0, 1 and 2 are the cases handled by onTabSelect and by
    // the scroll listener.
    private val mTitles = arrayOf("常用设置", "商品设置", "单据设置")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    // Index of the tab whose title is currently bold. It starts at 0, matching the tab bolded in
    // onLoad, and both the tab listener and setTabLayoutAttr read it to un-bold the old title
    // before overwriting it.
    var initPosition = 0

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("采购设置")

        // Joins the enabled purchase types with the separator only when both are on. If neither is
        // on, the label keeps whatever text the layout gave it.
        val strType = StringBuilder()
        if (PurchaseSettingsUtils.isOpenBatch()) { strType.append("批次采购") }
        if (PurchaseSettingsUtils.isOpenNoBatch()) {
            if (strType.isNotEmpty()) { strType.append("、") }
            strType.append("非批次采购")
        }
        if (strType.isNotEmpty()) { tv_purchase_type.text = strType.toString() }

        // The name shown here is the one saved under the same key when a warehouse is picked,
        // request code 4097.
        tv_default_warehouse.text = SpUtils.getString("sp_purchase_warehouse_name")

        val strMode = StringBuilder()
        if (PurchaseSettingsUtils.isOpenFormalMode()) { strMode.append("采购") }
        if (PurchaseSettingsUtils.isOpenDraftMode()) {
            if (strMode.isNotEmpty()) { strMode.append("、") }
            strMode.append("草稿")
        }
        if (strMode.isNotEmpty()) { tv_purchase_mode.text = strMode.toString() }

        ll_purchase_type.setOnClickListener { PurchaseTypeActivity.start(this@SettingPurchaseActivity, 0) }
        ll_default_warehouse.setOnClickListener {
            // The warehouse picker's answer arrives in onActivityResult under request code 4097.
            startActivityForResult(Intent(this@SettingPurchaseActivity, WarehouseListActivity::class.java), 4097)
        }
        ll_purchase_mode.setOnClickListener { PurchaseTypeActivity.start(this@SettingPurchaseActivity, 1) }

        tv_common_plastic_basket.setOnClickListener {
            startActivity(Intent(this@SettingPurchaseActivity, CommonPlasticBasketActivity::class.java).putExtra("object_boolean", true))
        }
        tv_common_account.setOnClickListener {
            startActivity(Intent(this@SettingPurchaseActivity, CommonAccountSettingActivity::class.java).putExtra("object_boolean", true))
        }

        // Each switch is set from the stored flag before its listener is attached, so this initial
        // assignment does not fire an upload. After that, every toggle stores the flag and then
        // sends one request carrying all settings.
        sv_pref_tare.isChecked = PurchaseSettingsUtils.isOpenTare()
        sv_pref_tare.setOnCheckedChangeListener { buttonView, isChecked -> PurchaseSettingsUtils.setOpenTare(isChecked)
            updatePurchaseSettings()
        }
        sv_gross_weight.isChecked = PurchaseSettingsUtils.isOpenGrossWeight()
        sv_gross_weight.setOnCheckedChangeListener { buttonView, isChecked -> PurchaseSettingsUtils.setOpenGrossWeight(isChecked)
            updatePurchaseSettings()
        }
        sv_purchase_com.isChecked = PurchaseSettingsUtils.isOpenCommission()
        sv_purchase_com.setOnCheckedChangeListener { buttonView, isChecked -> PurchaseSettingsUtils.setOpenCommission(isChecked)
            updatePurchaseSettings()
        }
        sv_suggest_price.isChecked = PurchaseSettingsUtils.isOpenSuggestPrice()
        sv_suggest_price.setOnCheckedChangeListener { buttonView, isChecked -> PurchaseSettingsUtils.setOpenSuggestPrice(isChecked)
            updatePurchaseSettings()
        }
        sv_source_code.isChecked = PurchaseSettingsUtils.isOpenSourceCode()
        sv_source_code.setOnCheckedChangeListener { buttonView, isChecked -> PurchaseSettingsUtils.setOpenSourceCode(isChecked)
            updatePurchaseSettings()
        }
        sv_floor_amount.isChecked = PurchaseSettingsUtils.isOpenFloor()
        sv_floor_amount.setOnCheckedChangeListener { buttonView, isChecked -> PurchaseSettingsUtils.setOpenFloor(isChecked)
            updatePurchaseSettings()
        }
        sv_plastic_basket_select.isChecked = PurchaseSettingsUtils.isOpenMetarial()
        sv_plastic_basket_select.setOnCheckedChangeListener { buttonView, isChecked -> PurchaseSettingsUtils.setOpenMetarial(isChecked)
            updatePurchaseSettings()
        }
        sv_advance_charge.isChecked = PurchaseSettingsUtils.isOpenExtraCharge()
        sv_advance_charge.setOnCheckedChangeListener { buttonView, isChecked -> PurchaseSettingsUtils.setOpenExtraCharge(isChecked)
            updatePurchaseSettings()
        }
        sv_purchase_charge.isChecked = PurchaseSettingsUtils.isOpenPurchaseCharge()
        sv_purchase_charge.setOnCheckedChangeListener { buttonView, isChecked -> PurchaseSettingsUtils.setOpenPurchaseCharge(isChecked)
            updatePurchaseSettings()
        }
        sv_purchase_staff.isChecked = PurchaseSettingsUtils.isOpenPurchaseUser()
        sv_purchase_staff.setOnCheckedChangeListener { buttonView, isChecked -> PurchaseSettingsUtils.setOpenPurchaseUser(isChecked)
            updatePurchaseSettings()
        }
        sv_upload_image.isChecked = PurchaseSettingsUtils.isOpenImage()
        sv_upload_image.setOnCheckedChangeListener { buttonView, isChecked -> PurchaseSettingsUtils.setOpenImage(isChecked)
            updatePurchaseSettings()
        }

        tv_batch_rule.setOnClickListener {
            PurchaseBatchRuleActivity.start(this)
        }
    }

    // Each title is wrapped as a tab entity and appended to mTabEntities before the list is handed
    // to the tab bar.
    override fun onLoad() {
        for (title in mTitles) {
            mTabEntities.add(TabEntity(title))
        }
        tb_type.setTabData(mTabEntities)
        tb_type.currentTab = 0
        // Only tab 0 is bold at start, which matches the initial value of initPosition.
        var titleView = tb_type.getTitleView(tb_type.currentTab)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Re-selecting the current tab skips the un-bold step, so that title stays bold.
                if (initPosition != position) {
                    titleView = tb_type.getTitleView(initPosition)
                    titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }

                titleView = tb_type.getTitleView(position)
                titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                when (position) {
                    0 -> {//常用设置
                        scroll_view.fullScroll(View.FOCUS_UP)
                    }
                    1 -> {//商品设置
                        // The scroll is posted, so the header's top is read when the runnable runs
                        // rather than immediately.
                        scroll_view.post(Runnable {
                            scroll_view.scrollTo(0, tv_good_setting.top)
                        })
                    }
                    2 -> {//单据设置
                        scroll_view.post(Runnable {
                            scroll_view.scrollTo(0, tv_order_setting.top)
                        })
                    }
                }
                // Recording the new tab lets the next selection or scroll event un-bold this one.
                initPosition = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        // Maps the scroll offset back to a tab. With a goods header top of 800 and an order header
        // top of 2000, scrollY 500 gives tab 0, 1200 gives tab 1, and 2100 gives tab 2.
        scroll_view.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val local = Rect()
            // until excludes the order header's top, so scrollY equal to it falls through to the
            // next branch. Inside the goods range, tab 2 is still chosen whenever any part of the
            // batch-rule row is visible on screen.
            if (scrollY in (tv_good_setting.top) until (tv_order_setting.top)) {
                if (tv_batch_rule.getLocalVisibleRect(local)) {
                    setTabLayoutAttr(2)
                } else {
                    setTabLayoutAttr(1)
                }
            } else if (scrollY >= tv_order_setting.top) {
                setTabLayoutAttr(2)
            } else {
                setTabLayoutAttr(0)
            }
        })
    }

    // Sends the full settings object held by PurchaseSettingsUtils, so every call uploads all
    // flags, not only the one that changed. bindUntilDestroy ties the request to the activity's
    // lifecycle.
    private fun updatePurchaseSettings() {
        SystemConfigService.updatePurchaseSettings(PurchaseSettingsUtils.systemSettings)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The activity is returned as the context the observer uses to show its
                    // progress dialog.
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    // Nothing is done on success because the local flag and the label were already
                    // updated before the request was sent.
                    override fun onSucceed(t: Any?) {
                    }
                })
    }

    // Moves the bold style and the bar's current tab to the given position, the same way the tab
    // listener does, but without scrolling.
    private fun setTabLayoutAttr(position: Int) {
        if (initPosition != position) {
            var titleView = tb_type.getTitleView(initPosition)
            titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        initPosition = position
        tb_type.currentTab = initPosition
        var titleView = tb_type.getTitleView(position)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results, and results without data, leave every label unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                4194 -> {
                    // A Type of 0, which is also the default when the extra is missing, updates
                    // the purchase-type label. Any other value updates the mode label.
                    val type = data.getIntExtra("Type", 0)
                    val typeName = data.getStringExtra("TypeName")
                    if (type == 0) {
                        tv_purchase_type.text = typeName
                    } else {
                        tv_purchase_mode.text = typeName
                    }
                }
                4097 -> {
                    // The cast requires the picker to return a Warehouse under this key; a missing
                    // extra would make the cast fail.
                    val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                    // The id and name are saved so that onInit can show the name next time. The id
                    // is also copied into the settings object before the upload.
                    SpUtils.put("sp_purchase_warehouse_id", warehouse.warehouse_id)
                    SpUtils.put("sp_purchase_warehouse_name", warehouse.name)
                    tv_default_warehouse.text = warehouse.name
                    PurchaseSettingsUtils.setWarehouseId(warehouse.warehouse_id)

                    updatePurchaseSettings()
                }
            }
        }
    }

    override fun onCreateContentResId(): Int = R.layout.activity_setting_purchase
}
