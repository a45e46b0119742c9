/*
 * Shows a store's customer list with paging, search, filters, sorting and per-row actions, and
 * lets the user invite customers by sharing the store. Each control in onInit changes one query
 * field and then calls refresh or onLoad. Those fields are keyword, is_link_aems_customer,
 * has_buy_record, level_id, order_by and searchEntity, and onLoad sends all of them to
 * StoreService.getCustomerList. A response first updates the counters in the toolbar dropdown and
 * tabs through initDataView, then fills the list through onLoadSuccess. Row actions (block or
 * enable, price level, relating a customer) call the server and then reload. The invite button on
 * the empty view loads the store detail if it is not cached, then the share data, then shares a
 * WeChat mini program through ShareSDK.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.StoreCustomerAdjustReq
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResultEntity
import cn.solsarex.android.saas.sales.entity.StoreCustomerManageSearchEntity
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StorePriceLevelEntity
import cn.solsarex.android.saas.sales.entity.StoreShareResult
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreAdjustPriceLevelDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreInputDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundEditView
import cn.solsarex.android.saas.sales.ui.widget.SellSummarySortAdapter
import cn.solsarex.android.saas.sales.ui.widget.StoreCustomerManageAdapter
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

class StoreCustomerManageActivity :
    PullToRefreshActivity<StoreCustomerManageAdapter, StoreCustomerListResultEntity>() {
    /**
     * Search text, updated on every edit of the search box and sent with each list request.
     */
    var keyword: String = ""
    /**
     * In this file both selection lists are only cleared, after a successful adjustCustomer.
     */
    var selectIdList = ArrayList<String>()
    var selectEntityList = ArrayList<StoreCustomerListResultEntity>()
    /**
     * Row index saved when "relation" is tapped. onActivityResult reads it back to find which
     * customer to link.
     */
    var clickPosition = 0
    /**
     * Sort key sent as order_by. "" means default order. It is set only from the sort popup.
     */
    var order_by = ""
    /**
     * Sent with every list request. Nothing in this screen assigns it after construction.
     */
    var order_type = ""
    /**
     * Current filter criteria. They are passed to the filter screen and replaced wholesale by its
     * result.
     */
    var searchEntity = StoreCustomerManageSearchEntity()
    /**
     * Level filter. null and "" both come from "no specific level" paths: null at start, "" after
     * picking the popup's first entry.
     */
    var level_id: String? = null
    /**
     * Customer-type filter. null means all, "1" matches tv_sort_custom and "0" matches
     * tv_sort_visitor. It also picks which option's text the toolbar title copies.
     */
    var is_link_aems_customer: String? = null
    /**
     * Index of the last selected tab. It is kept so the previous tab's title can be set back to
     * normal weight.
     */
    private var initPosition = 0
    /**
     * Purchase filter chosen by tab: tab 0 gives null, tab 1 gives "1", tab 2 gives "0".
     */
    var has_buy_record: String? = null
    /**
     * Latest list response. initDataView reads its totals for every counter label.
     */
    var result: StoreCustomerListResult? = null
    /**
     * Exactly three tab entries, created once in initTabLayout. initDataView later rewrites only
     * their title views.
     */
    private val mTabEntities: ArrayList<CustomTabEntity> = ArrayList()
    /**
     * Replaced on each successful getPriceLevelList. The level popup and the dialog's confirm
     * handler both read it.
     */
    var priceLevelList = ArrayList<StorePriceLevelEntity>()
    /**
     * One-shot flag consumed and reset by the next onLoad. It is set by isOpenResumeLoad and after
     * a successful adjustCustomer.
     */
    private var isResume = false
    /**
     * Set when the filter screen returns a result. It makes the next resume-style load use the
     * fixed 15-item limit.
     */
    private var isOnResult: Boolean = false
    /**
     * Kept so a refreshed level list can go into an already visible dialog instead of opening a
     * second one.
     */
    var priceLevelDialog: StoreAdjustPriceLevelDialog? = null
    /**
     * Cached store detail. Its id is part of the shared mini program path, and its absence makes
     * the invite button load it first.
     */
    private var storeDetail: StoreDetailResult? = null

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_customer_manage
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Pads the root by the status bar height so the content starts below the status bar.
        val currentHeight = StatusBarUtils.getStatusBarHeight(this)
        findViewById<LinearLayout>(R.id.ll_bg).setPadding(0, currentHeight, 0, 0)
        initToolBarView()
        initTabLayout()

        // The tip shows until it is tapped once. The tap stores false under the same key, so later
        // visits start with it hidden.
        findViewById<RelativeLayout>(R.id.ll_first_tips).visibility =
            if (SpUtils.getBoolean("sp_store_custom_manage_tips", true)) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.ll_first_tips).setOnClickListener {
            findViewById<RelativeLayout>(R.id.ll_first_tips).visibility = View.GONE
            SpUtils.put("sp_store_custom_manage_tips", false)
        }

        // The keyboard search action hides the keyboard, drops focus and reloads the first page.
        // The text watcher below already refreshes on each edit, so the search key mainly closes
        // the keyboard.
        findViewById<RoundEditView>(R.id.et_search_storeCustomerManageActivity)
            .setOnEditorActionListener { textView, actionId, event ->
                var handled = false
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(textView)
                    findViewById<RoundEditView>(R.id.et_search_storeCustomerManageActivity).clearFocus()
                    onLoad(false)
                    handled = true
                }
                handled
            }
        findViewById<RoundEditView>(R.id.et_search_storeCustomerManageActivity).addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    keyword = s.toString()
                    refresh()
                }
            })
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            // Opens the filter screen with the current criteria. The chosen criteria come back
            // through onActivityResult.
            StoreCustomerManageFilterActivity.start(this, searchEntity)
        }
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            onLoad(false)
        }
        // Registers these child views so their taps reach onItemChildClick with the row position.
        adapter.addChildClickViewIds(R.id.tv_ban, R.id.tv_relation, R.id.tv_price_level, R.id.content)

        // 全部用户
        findViewById<RelativeLayout>(R.id.rl_sort_custom).setOnClickListener {
            // Tapping the dim overlay only closes the dropdown and restores the down arrow. The
            // filter is left as it was.
            findViewById<RelativeLayout>(R.id.rl_sort_custom).visibility = View.GONE
            findViewById<TextView>(R.id.toolbar_title).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.ic_arrow_down9,
                0
            )
        }
        findViewById<TextView>(R.id.tv_sort_all).setOnClickListener {
            // Refreshes only when the value actually changes, so picking the active option just
            // closes the dropdown. The same pattern repeats for "1" and "0" below.
            if (is_link_aems_customer != null) {
                is_link_aems_customer = null
                findViewById<TextView>(R.id.toolbar_title).text =
                    findViewById<TextView>(R.id.tv_sort_all).text
                refresh()
            }
            findViewById<RelativeLayout>(R.id.rl_sort_custom).visibility = View.GONE
            findViewById<TextView>(R.id.toolbar_title).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.ic_arrow_down9,
                0
            )
        }
        findViewById<TextView>(R.id.tv_sort_custom).setOnClickListener {
            if (is_link_aems_customer != "1") {
                is_link_aems_customer = "1"
                findViewById<TextView>(R.id.toolbar_title).text =
                    findViewById<TextView>(R.id.tv_sort_custom).text
                refresh()
            }
            findViewById<RelativeLayout>(R.id.rl_sort_custom).visibility = View.GONE
            findViewById<TextView>(R.id.toolbar_title).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.ic_arrow_down9,
                0
            )
        }
        findViewById<TextView>(R.id.tv_sort_visitor).setOnClickListener {
            if (is_link_aems_customer != "0") {
                is_link_aems_customer = "0"
                findViewById<TextView>(R.id.toolbar_title).text =
                    findViewById<TextView>(R.id.tv_sort_visitor).text
                refresh()
            }
            findViewById<RelativeLayout>(R.id.rl_sort_custom).visibility = View.GONE
            findViewById<TextView>(R.id.toolbar_title).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.ic_arrow_down9,
                0
            )
        }

        // 类型/等级
        findViewById<TextView>(R.id.tv_sort_level).setOnClickListener {
            // true makes getPriceLevelList open the level filter popup instead of the per-row
            // dialog, after loading fresh levels.
            getPriceLevelList(true)
        }

        findViewById<TextView>(R.id.tv_sort).setOnClickListener {
            showSortPop()
        }
    }

    /**
     * Shows the sort popup under rl_sort. The arrow points up while the popup is open and back
     * down on dismiss. Each option's type_id becomes order_by, and "" stands for default order.
     */
    private fun showSortPop() {
        findViewById<TextView>(R.id.tv_sort).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.ic_money_sort_up_normal,
            0
        )
        var checkPosition = 0
        val list = mutableListOf<CustomerCategory>()
        list.add(CustomerCategory("", "默认排序"))
        list.add(CustomerCategory("purchase_amount", "按采购金额最多"))
        list.add(CustomerCategory("purchase_count", "按采购笔数最多"))
        list.add(CustomerCategory("latest_buy_time", "按最近采购时间"))
        list.add(CustomerCategory("latest_access", "按最近访问时间"))
        // Finds the row to mark as checked, falling back to 0 (default sort) when nothing matches.
        // For example, order_by "latest_buy_time" yields 3.
        list.forEachIndexed { index, customerCategory ->
            if (order_by == customerCategory.type_id) {
                checkPosition = index
                return@forEachIndexed
            }
        }
        val adapter = SellSummarySortAdapter(list)
        adapter.checkPosition = checkPosition
        val popup = SpinnerPop_Common(this)
        popup.setAdapter(adapter)
        popup.show(findViewById(R.id.rl_sort))
        // Choosing any item, including the one already checked, updates the label and order_by,
        // closes the popup and refreshes.
        adapter.setOnItemClickListener { adapter, _, position ->
            val category = adapter.getItem(position) as CustomerCategory
            findViewById<TextView>(R.id.tv_sort).text = category.name
            order_by = category.type_id
            popup.dismiss()
            refresh()
        }
        popup.setOnDismissListener {
            findViewById<TextView>(R.id.tv_sort).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.ic_money_sort_down_normal,
                0
            )
        }
    }

    /**
     * Lists "all" first, then each loaded price level, and marks the current level_id. The +1
     * offset accounts for the leading "all" entry. If level_id equals the id of priceLevelList[2],
     * checkPosition becomes 3. Null level ids or names are shown and stored as "".
     */
    fun showSwitchLevelPop() {
        findViewById<TextView>(R.id.tv_sort_level).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.ic_money_sort_up_normal,
            0
        )
        var checkPosition = 0
        val list = mutableListOf<CustomerCategory>()
        list.add(CustomerCategory("", "全部类型/等级"))
        priceLevelList.forEachIndexed { index, entity ->
            if (level_id != null && level_id == entity.id) {
                checkPosition = index + 1
            }
            list.add(CustomerCategory(entity.id ?: "", entity.name ?: ""))
        }
        val adapter = SellSummarySortAdapter(list)
        adapter.checkPosition = checkPosition
        val popup = SpinnerPop_Common(this)
        popup.setAdapter(adapter)
        popup.show(findViewById(R.id.rl_sort))
        adapter.setOnItemClickListener { adapter, _, position ->
            val category = adapter.getItem(position) as CustomerCategory
            findViewById<TextView>(R.id.tv_sort_level).text = category.name
            // Picking the first entry stores "" here, not null.
            level_id = category.type_id
            popup.dismiss()
            refresh()
        }
        popup.setOnDismissListener {
            findViewById<TextView>(R.id.tv_sort_level).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.ic_money_sort_down_normal,
                0
            )
        }
    }

    private fun initTabLayout() {
        // The listener is attached before setTabData, and every select including the first one
        // triggers a refresh.
        findViewById<CommonTabLayout>(R.id.tb_type).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Un-bolds the previously selected title only when a different tab is chosen. The
                // new one is always bolded.
                if (initPosition != position) {
                    findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(initPosition).typeface =
                        Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(position).typeface =
                    Typeface.defaultFromStyle(Typeface.BOLD)

                initPosition = position
                when (position) {
                    0 -> has_buy_record = null
                    1 -> has_buy_record = "1"
                    2 -> has_buy_record = "0"
                }
                // Refreshes on each tab change. Reselecting the same tab does nothing.
                refresh()
            }

            override fun onTabReselect(position: Int) {

            }
        })
        mTabEntities.add(TabEntity("全部(0)"))
        mTabEntities.add(TabEntity("历史成交(0)"))
        mTabEntities.add(TabEntity("未成交(0)"))
        findViewById<CommonTabLayout>(R.id.tb_type).setTabData(mTabEntities)
    }

    /**
     * Sets up the toolbar title as a toggle for the customer-type dropdown. Opening the dropdown
     * highlights the active option in red with the medium font, based on is_link_aems_customer,
     * and the other options are drawn normally.
     */
    fun initToolBarView() {
        findViewById<TextView>(R.id.toolbar_title).text = "全部用户"
        findViewById<TextView>(R.id.toolbar_title).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.ic_arrow_down9,
            0
        )
        findViewById<TextView>(R.id.toolbar_title).compoundDrawablePadding = SizeUtils.dp2px(10f)
        findViewById<TextView>(R.id.toolbar_title).setOnClickListener {
            // A second tap while the dropdown is open closes it without changing the filter.
            if (findViewById<RelativeLayout>(R.id.rl_sort_custom).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rl_sort_custom).visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_title).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_arrow_down9,
                    0
                )
            } else {
                findViewById<TextView>(R.id.tv_sort_all).setTextColor(
                    ContextCompat.getColor(
                        this, if (is_link_aems_customer == null) R.color.color_F40C0C else
                            R.color.color_111928
                    )
                )
                findViewById<TextView>(R.id.tv_sort_all).typeface =
                    ResourcesCompat.getFont(
                        this,
                        if (is_link_aems_customer == null) R.font.din_pro_500_medium else R.font.din_pro_400_regular
                    )
                findViewById<TextView>(R.id.tv_sort_custom).setTextColor(
                    ContextCompat.getColor(
                        this, if (is_link_aems_customer == "1") R.color.color_F40C0C else
                            R.color.color_111928
                    )
                )
                findViewById<TextView>(R.id.tv_sort_custom).typeface =
                    ResourcesCompat.getFont(
                        this,
                        if (is_link_aems_customer == "1") R.font.din_pro_500_medium else R.font.din_pro_400_regular
                    )
                findViewById<TextView>(R.id.tv_sort_visitor).setTextColor(
                    ContextCompat.getColor(
                        this, if (is_link_aems_customer == "0") R.color.color_F40C0C else
                            R.color.color_111928
                    )
                )
                findViewById<TextView>(R.id.tv_sort_visitor).typeface =
                    ResourcesCompat.getFont(
                        this,
                        if (is_link_aems_customer == "0") R.font.din_pro_500_medium else R.font.din_pro_400_regular
                    )

                findViewById<RelativeLayout>(R.id.rl_sort_custom).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_title).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_arrow_up9,
                    0
                )
            }
        }
        findViewById<ImageView>(R.id.toolbar_back).setImageResource(R.mipmap.ic_back_black)
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { onBackPressed() }
    }

    fun initDataView() {
        // Puts the server totals into the three dropdown labels, then copies the active option's
        // label, counts included, into the toolbar title.
        findViewById<TextView>(R.id.tv_sort_all).text =
            "全部客户(${NumberUtils.toStringDecimal(result?.total?.total_count)})"
        findViewById<TextView>(R.id.tv_sort_custom).text =
            "客户(${NumberUtils.toStringDecimal(result?.total?.link_custom_count)})"
        findViewById<TextView>(R.id.tv_sort_visitor).text =
            "散客(${NumberUtils.toStringDecimal(result?.total?.no_link_custom_count)})"

        when (is_link_aems_customer) {
            "0" -> {
                findViewById<TextView>(R.id.toolbar_title).text =
                    findViewById<TextView>(R.id.tv_sort_visitor).text
            }
            "1" -> {
                findViewById<TextView>(R.id.toolbar_title).text =
                    findViewById<TextView>(R.id.tv_sort_custom).text
            }
            else -> {
                findViewById<TextView>(R.id.toolbar_title).text =
                    findViewById<TextView>(R.id.tv_sort_all).text
            }
        }
        // Rewrites the tab titles by index (0 all, 1 bought before, 2 not bought) with the
        // matching counts from the same response.
        mTabEntities.forEachIndexed { index, customTabEntity ->
            when (index) {
                0 -> {
                    findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(index).text =
                        "全部(${NumberUtils.toStringDecimal(result?.total?.customer_count)})"
                }
                1 -> {
                    findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(index).text =
                        "历史成交(${NumberUtils.toStringDecimal(result?.total?.customer_count_had_buy)})"
                }
                2 -> {
                    findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(index).text =
                        "未成交(${NumberUtils.toStringDecimal(result?.total?.customer_count_no_buy)})"
                }
            }
        }
    }

    override fun onCreateAdapter(): StoreCustomerManageAdapter {
        // list is the backing data shared with the base class. Rows are mutated in place by the
        // price-level handler.
        return StoreCustomerManageAdapter(list)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The base handler runs first. Then each registered child id gets its own action for the
        // row at position.
        super.onItemChildClick(adapter, view, position)
        when (view.id) {
            R.id.tv_relation -> {
                // onActivityResult uses this position to find the row's custom_user_id when the
                // related customer comes back.
                clickPosition = position
                StoreCustomerRelatedSelectActivity.start(this)
            }
            R.id.tv_ban -> {
                // State "0" asks to block and sends "1". Any other state asks to enable and sends
                // "0". A row with state "0" therefore shows a block prompt and
                // adjustCustomer(view_id, "1").
                val state = if (list[position].state == "0") "拉黑" else "启用"
                CommonConfirmDialog.newInstance(
                    title = "",
                    content = "确定$state" + "该客户？",
                    confirmText = "确定",
                    cancelText = "取消"
                ).apply {
                    setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                        override fun onConfirm() {
                            adjustCustomer(list[position].view_id!!, if (list[position].state == "0") "1" else "0")
                            dismiss()
                        }
                    })
                    show(this@StoreCustomerManageActivity.supportFragmentManager, "disable")
                }
            }
            R.id.content -> {
                StoreCustomerDetailActivity.start(this, list[position].custom_user_id)
            }
            R.id.tv_price_level -> {
                // false routes the loaded levels into the per-row price-level dialog for this
                // position.
                getPriceLevelList(false, position)
            }
        }
    }

    /**
     * Always fetches a fresh level list before showing UI. With isShowFilter it opens the filter
     * popup. Otherwise it opens the price-level dialog for the row at position, or, when that
     * dialog is already on screen, only updates its list. That update is what happens after add()
     * saves a new level and calls back here. position defaults to 0 and is used only on the dialog
     * path.
     */
    fun getPriceLevelList(isShowFilter: Boolean, position: Int = 0) {
        StoreService.getPriceLevelList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ArrayList<StorePriceLevelEntity>>() {
                override fun onSucceed(t: ArrayList<StorePriceLevelEntity>?) {
                    t?.let {
                        priceLevelList.clear()
                        priceLevelList.addAll(it)
                        // The filter path returns early so it never touches the row dialog or
                        // reads list[position].
                        if (isShowFilter){
                            showSwitchLevelPop()
                            return@onSucceed
                        }
                        val dialog = priceLevelDialog
                        // A dialog that is added and visible is reused, so adding a level keeps
                        // the user's open dialog instead of stacking a new one.
                        if (dialog != null && dialog.isAdded && dialog.isVisible) {
                            dialog.updateLevelList(it)
                        }else{
                            // Preselects the row's current level so the dialog opens on what the
                            // customer already has.
                            priceLevelDialog = StoreAdjustPriceLevelDialog.newInstance(
                                it, nameStr = null, selected_level_id = list[position].level_id)
                            priceLevelDialog?.setOnClickListener(object :
                                StoreAdjustPriceLevelDialog.OnClickListener {
                                // The row is changed locally and redrawn before the server call.
                                // If levelId matches no loaded level (for example null), nothing
                                // changes and no request is sent.
                                override fun onConfirm(levelId: String?) {
                                    priceLevelDialog?.dismiss()
                                    for (entity in priceLevelList) {
                                        if (entity.id == levelId) {
                                            list[position].level_id = levelId
                                            list[position].name = entity.name
                                            adapter.notifyItemChanged(position)
                                            adjustCustomer(list[position].view_id!!,
                                                level_id = levelId)
                                            break
                                        }
                                    }
                                }

                                override fun add() {
                                    // Asks for a new level name of at most 6 characters. On save
                                    // the level list is refetched for the same row, which
                                    // refreshes the open dialog.
                                    val dialog = StoreInputDialog.newInstance(
                                        title = "添加类型/等级",
                                        content = "",
                                        hint = "请输入类型/等级名称",
                                        maxNum = 6
                                    )
                                    dialog.show(this@StoreCustomerManageActivity.supportFragmentManager,
                                        "common")
                                    dialog.setOnClickListener(object :
                                        StoreInputDialog.OnClickListener {
                                        override fun onConfirm(code: String) {
                                            dialog.dismiss()
                                            StoreService.savePriceLevel(null, code)
                                                .compose(ResponseTransformer.transform())
                                                .compose(bindUntilDestroy())
                                                .subscribe(object : HttpObserver<Any>() {
                                                    override fun showProgressDialog(): Context {
                                                        return this@StoreCustomerManageActivity
                                                    }

                                                    override fun onSucceed(t: Any?) {
                                                        getPriceLevelList(false, position)
                                                    }
                                                })
                                        }
                                    })
                                }
                            })
                            priceLevelDialog?.show(supportFragmentManager, "price")
                        }
                    }
                }

                override fun showProgressDialog(): Context {
                    return this@StoreCustomerManageActivity
                }
            })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Defaults: start at offset 0 with a page of 15.
        var start = 0
        var limit = 15
        if (isResume) {
            // Reload from the top; without a new filter, reload as many items as are already loaded
            if (isOnResult) {
                // After a new filter the old loaded range no longer applies, so the fixed limit of
                // 15 is kept.
                isOnResult = false
            } else {
                limit = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            // Normal path: the offset comes from listData depending on whether this is a load-more
            // or a first page.
            start = listData.getPageStart(isLoadMore)
        }
        StoreService.getCustomerList(
            keyword,
            start,
            limit,
            null,
            searchEntity.state,
            level_id,
            order_by,
            order_type,
            has_buy_record,
            searchEntity.purchase_amount_start,
            searchEntity.purchase_amount_end,
            searchEntity.customer_source,
            is_link_aems_customer
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreCustomerListResult>() {
                override fun onSucceed(t: StoreCustomerListResult?) {
                    t?.let {
                        result = it
                        initDataView()
                        findViewById<RelativeLayout>(R.id.rl_sort).visibility =
                            if (it.total!!.show_invite_url) View.GONE else  View.VISIBLE
                        // Records the offset this response answers before it is handed to
                        // onLoadSuccess.
                        it.start = start
                        onLoadSuccess(it)
                        // A new empty view is built on each successful load so its invite button
                        // and message follow the latest flag.
                        adapter.setEmptyView(getEmptyView(it.total!!.show_invite_url))
                    }

                }
            })
    }

    /**
     * Links a customer user to a chosen customer record, with the progress dialog shown, then
     * calls onLoad with its default argument.
     */
    fun relateCustomer(custom_user_id: String, custom_id: String) {
        StoreService.relateCustomer(
            custom_user_id_str = custom_user_id,
            custom_id_str = custom_id
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    onLoad()
                }

                override fun showProgressDialog(): Context {
                    return this@StoreCustomerManageActivity
                }
            })
    }

    /**
     * Sends a one-id adjust request. A blank state or level_id is left out, so a call carries only
     * the change that was passed in. For example, the block flow sends state only and the level
     * dialog sends level_id only.
     */
    fun adjustCustomer(
        view_id: String,
        state: String? = null,
        level_id: String? = null
    ) {
        val req = StoreCustomerAdjustReq()
        val ids = arrayListOf<String>()
        ids.add(view_id)
        req.view_id = ids
        if (!state.isNullOrEmpty()) {
            req.state = state
        }
        if (!level_id.isNullOrEmpty()) {
            req.level_id = level_id
        }
        StoreService.adjustCustomer(req)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                // On success the selections are cleared and isResume is set, so onLoad reloads
                // from the top instead of paging.
                override fun onSucceed(t: Any?) {
                    selectIdList.clear()
                    selectEntityList.clear()
                    // 禁用启用后 刷新当前页面
                    this@StoreCustomerManageActivity.isResume = true
                    onLoad(false)
                }
            })
    }

    override fun isOpenResumeLoad(): Boolean {
        // Side effect: every time the base class asks, the next onLoad is marked as a resume load.
        // The base class's own answer is returned unchanged.
        isResume = true
        return super.isOpenResumeLoad()
    }

    /**
     * Builds the empty-list view. The invite button and the longer invite message appear only when
     * showInvite is true; otherwise the message is a plain "no customers" text.
     */
    private fun getEmptyView(showInvite: Boolean): View {
        val view = View.inflate(this, R.layout.layout_store_product_empty_view, null)
        view.findViewById<ImageView>(R.id.iv_empty_flag).setImageResource(R.mipmap.ic_market_payment_empty_flag)
        val textInfo = view.findViewById<TextView>(R.id.tv_empty_flag)
        val inviteBt = view.findViewById<TextView>(R.id.tv_go_store)
        inviteBt.text = "邀请访问"
        inviteBt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_share_96x96, 0, 0, 0)
        inviteBt.visibility = if (showInvite) View.VISIBLE else View.GONE
        inviteBt.setOnClickListener {
            // Without a cached store detail it loads the detail first, and that load then starts
            // the share. Otherwise it goes straight to the share data.
            if (getStoreDetail() == null){
                loadStoreDetail()
            }else{
                loadShareData()
            }
        }
        textInfo.text = if (showInvite) "您还没商城客户，赶紧邀请客户访问商城吧" else "暂无客户"
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A filter result replaces searchEntity and sets isOnResult. No load starts here, and the
        // next onLoad consumes the flag.
        if (requestCode == StoreCustomerManageFilterActivity.REQUEST_CODE
            && resultCode == RESULT_OK && data != null
        ) {
            searchEntity =
                data.getSerializableExtra(StoreCustomerManageFilterActivity.Result_searchEntity) as StoreCustomerManageSearchEntity
            isOnResult = true
        } else if (requestCode == 4633
            && resultCode == RESULT_OK && data != null
        ) {
            // The result carries the chosen id under "custom_id". Both it and the saved row's
            // custom_user_id are dereferenced with !!.
            val id = data.getStringExtra("custom_id")
            relateCustomer(list[clickPosition].custom_user_id!!, id!!)
        }
    }

    companion object {
        /**
         * Plain launch with no extras. The screen starts from its defaults, with every filter
         * cleared.
         */
        fun start(context: Context) {
            val intent = Intent(context, StoreCustomerManageActivity::class.java)
            context.startActivity(intent)
        }
    }

    fun getStoreDetail(): StoreDetailResult? {
        return storeDetail
    }

    fun setStoreDetail(storeDetail: StoreDetailResult?) {
        this.storeDetail = storeDetail
    }

    /**
     * Fetches the store detail with the progress dialog shown, caches it, then immediately
     * continues to loadShareData.
     */
    fun loadStoreDetail(){
        StoreService.getStoreDetail()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDetailResult>() {
                override fun showProgressDialog(): Context? {
                    return this@StoreCustomerManageActivity
                }

                override fun onSucceed(t: StoreDetailResult?) {
                    t?.let {
                        storeDetail = it
                        loadShareData()
                    }
                }
            })
    }

    /**
     * Fetches the share title and base64 image, then hands both to shareStoreToBuyersProgram.
     */
    fun loadShareData(){
        StoreService.shareCustomStore()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreShareResult?>() {
                override fun showProgressDialog(): Context? {
                    return this@StoreCustomerManageActivity
                }

                override fun onSucceed(t: StoreShareResult?) {
                    t?.let {
                        this@StoreCustomerManageActivity.shareStoreToBuyersProgram(this@StoreCustomerManageActivity,it.title,it.image_base64)
                    }
                }
            })
    }

    /**
     * Shares the store as a WeChat mini program card. msg serves as both text and title. An image
     * is attached only when baseData is non-empty and decodes to a bitmap.
     */
    fun shareStoreToBuyersProgram(context: Context, msg: String?, baseData: String?) {
        ToastUtils.show("正在分享中，请稍候")
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        val shareParams = Platform.ShareParams()
        shareParams.text = msg
        shareParams.title = msg
        shareParams.url = "https://www.store.example/"
        if (!baseData.isNullOrEmpty()) {
            val bitmap = FileUtils.baseToBitmap(baseData)
            bitmap?.let { shareParams.setImageData(it) }
        }
        // The page path embeds the cached store id, so it depends on storeDetail being loaded
        // first.
        shareParams.wxPath = "subPackage_mall/pages/shop/shopIndex?id=" + getStoreDetail()?.id + "&isShare=1"
        // 2: development build of the mini program, 0: release build
        shareParams.wxMiniProgramType = if (AppUtils.isAppDebug()) 2 else 0
        shareParams.setWxWithShareTicket(false)
        // 11: share as a WeChat mini program
        shareParams.shareType = 11
        // A new ShareUtil is attached as the listener on every share, so share results are
        // reported there rather than in this activity.
        platform.platformActionListener = ShareUtil()
        platform.share(shareParams)
    }

}
