/*
 * Builds the sales settings screen from three Option tables and a tab bar. Each Option pairs a
 * label with a getter and a setter. addOptions turns every option into a CheckBox in its
 * container, in list order. Toggling a box runs the option's setter and then uploads the whole
 * settings object. onInit fills all three groups first. onLoad then sets up the tabs and, when the
 * position extra is not 0, switches to that tab. initPosition is the index whose title is drawn
 * bold.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 销售设置: 常用设置 / 去皮设置 / 单据显示三组开关; 每次切换先写本地 (SalesSettingsUtils) 再把整份设置提交后台
 */
class SettingSaleActivity : ProgressActivity() {

    /**
     * The order of the titles fixes the tab indices 0 to 2 that start(position) and the tab
     * listener use.
     */
    private val mTitles = arrayOf("常用设置", "去皮设置", "单据设置")
    // Index of the tab whose title is bold; SettingSaleTabSelectListener moves it.
    var initPosition = 0

    /**
     * get is read once, when the box is built. set is called on every change the user makes.
     */
    private class Option(val name: String, val get: () -> Boolean, val set: (Boolean) -> Unit)

    private val commonOptions = listOf(
            Option("自营商品", SalesSettingsUtils.Companion::isOpenGoodsSelf, SalesSettingsUtils.Companion::setOpenGoodsSelf),
            Option("代销商品", SalesSettingsUtils.Companion::isOpenGoodsAgent, SalesSettingsUtils.Companion::setOpenGoodsAgent),
            Option("开单员", SalesSettingsUtils.Companion::isOpenSellUser, SalesSettingsUtils.Companion::setOpenSellUser),
            Option("仓库", SalesSettingsUtils.Companion::isOpenWarehouse, SalesSettingsUtils.Companion::setOpenWarehouse),
            Option("包材", SalesSettingsUtils.Companion::isOpenPlasticBox, SalesSettingsUtils.Companion::setOpenPlasticBox),
            Option("其他费用", SalesSettingsUtils.Companion::isOpenExtraCharge, SalesSettingsUtils.Companion::setOpenExtraCharge),
            Option("语音搜索", SalesSettingsUtils.Companion::isOpenVoiceSearch, SalesSettingsUtils.Companion::setOpenVoiceSearch),
            Option("默认单品模式", SalesSettingsUtils.Companion::isDefaultSingleMode, SalesSettingsUtils.Companion::setDefaultSingleMode),
            Option("商品佣金", SalesSettingsUtils.Companion::isOpenCommission, SalesSettingsUtils.Companion::setOpenCommission),
            Option("配送", SalesSettingsUtils.Companion::isOpenDelivery, SalesSettingsUtils.Companion::setDelivery),
            Option("入口号", SalesSettingsUtils.Companion::isOpenEntranceNo, SalesSettingsUtils.Companion::setEntranceNo))

    private val tareOptions = listOf(
            Option("去皮", { SalesSettingsUtils.isOpenTare() }, SalesSettingsUtils.Companion::setOpenTare),
            Option("多皮环境", SalesSettingsUtils.Companion::isOpenMoreTare, SalesSettingsUtils.Companion::setOpenMoreTare))

    private val previewOptions = listOf(
            Option("开单后直接打印", SalesSettingsUtils.Companion::isDirectPrint, SalesSettingsUtils.Companion::setDirectPrint),
            Option("只显示销售单", SalesSettingsUtils.Companion::isOnlyShowSellOrder, SalesSettingsUtils.Companion::setOnlyShowSellOrder),
            Option("单选模式", SalesSettingsUtils.Companion::isOpenRadio, SalesSettingsUtils.Companion::setOpenRadio),
            Option("左侧显示批次", SalesSettingsUtils.Companion::isShowBatchLeft, SalesSettingsUtils.Companion::setShowBatchLeft),
            Option("左侧显示分类", SalesSettingsUtils.Companion::isShowCategoryLeft, SalesSettingsUtils.Companion::setShowCategoryLeft),
            Option("显示商品分类", SalesSettingsUtils.Companion::isShowProductCategory, SalesSettingsUtils.Companion::setShowProductCategory),
            Option("显示常用商品", SalesSettingsUtils.Companion::isShowUsuallyProduct, SalesSettingsUtils.Companion::setShowUsuallyProduct))

    override fun onCreateContentResId(): Int = R.layout.activity_setting_sale

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("销售设置")
        addOptions(R.id.ll_common, commonOptions)
        addOptions(R.id.ll_pref_tare, tareOptions)
        addOptions(R.id.ll_show_preview, previewOptions)
    }

    private fun addOptions(containerId: Int, options: List<Option>) {
        val container = findViewById<LinearLayout>(containerId)
        for (option in options) {
            // Boxes are created in code, so each list's order is the order shown on screen.
            val checkBox = CheckBox(this)
            checkBox.text = option.name
            // The checked state is set before the listener is attached, so filling the box does
            // not call set or upload anything.
            checkBox.isChecked = option.get()
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                option.set(isChecked)
                // Every toggle sends its own request. Several quick toggles therefore send one
                // request each, and each one carries the full settings as they stand after that
                // change.
                updateSalesSettings()
            }
            container.addView(checkBox)
        }
    }

    override fun onLoad() {
        val tabLayout = findViewById<CommonTabLayout>(R.id.tb_type)
        val tabEntities = ArrayList<CustomTabEntity>()
        for (title in mTitles) tabEntities.add(TabEntity(title))
        tabLayout.setTabData(tabEntities)
        val listener = SettingSaleTabSelectListener(this)
        tabLayout.setOnTabSelectListener(listener)
        // Bolds the title at initPosition, which is the starting value 0 unless something has
        // already moved it.
        tabLayout.getTitleView(initPosition).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        val position = intent.getIntExtra("position", 0)
        // Tab 0 is already current, so only other positions switch. The listener is called
        // directly so its tab-change work also runs for the starting tab.
        if (position != 0) {
            tabLayout.currentTab = position
            listener.onTabSelect(position)
        }
    }

    private fun updateSalesSettings() {
        // Sends SalesSettingsUtils.systemSettings as a whole, not just the flag that changed.
        SystemConfigService.updateSalesSettings(SalesSettingsUtils.systemSettings)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? = activity

                    // The local value was written before the request, so success needs no further
                    // step.
                    override fun onSucceed(t: Any?) {
                    }
                })
    }

    companion object {
        /** position: 先选中的标签 (0 常用设置, 1 去皮设置, 2 单据设置) */
        fun start(context: Context, position: Int = 0) {
            context.startActivity(Intent(context, SettingSaleActivity::class.java).putExtra("position", position))
        }
    }
}
