/*
 * Lists store customers filtered by a price level, a search keyword, a filter screen and a sort
 * order, and lets the user select customers and move them to another price level. onInit reads the
 * launch extras and wires every control; onLoad fetches one page through
 * StoreService.getCustomerList using the shared filter fields. getPriceLevelList fills
 * priceLevelList and, depending on its flags, also the top level dropdown or the target level
 * dialog. selectIdList and selectEntityList hold the current selection across pages and reloads,
 * and adjustCustomer submits it and then reloads the list from the start.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.StoreCustomerAdjustReq
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResultEntity
import cn.solsarex.android.saas.sales.entity.StoreCustomerManageSearchEntity
import cn.solsarex.android.saas.sales.entity.StorePriceLevelEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreAdjustPriceLevelDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreInputDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.SellSummarySortAdapter
import cn.solsarex.android.saas.sales.ui.widget.StoreCustomerManageAdapter

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_store_custom_adjust_level.*

/**
 * 调级(客户调级)
 */

class StoreCustomAdjustLevelActivity :PullToRefreshActivity<StoreCustomerManageAdapter,StoreCustomerListResultEntity>()  {
    companion object {
        /**
         * Packs the extras that onInit reads back; a null or empty level_id makes the title "全部",
         * and isEditMode true opens straight into selection mode, where back closes the screen.
         */
        fun start(context: Context, level_id: String? = null, level_id_text: String? = null,
                  isEditMode: Boolean = false) {
            val intent = Intent(context,StoreCustomAdjustLevelActivity::class.java)
                .putExtra("level_id", level_id)
                .putExtra("level_id_text", level_id_text)
                .putExtra("isEditMode",isEditMode)
            context.startActivity(intent)
        }
    }

    override fun onCreateContentResId() = R.layout.activity_store_custom_adjust_level
    // Reassigned each time initToolBarView runs, so later icon changes go to the newest toolbar
    // view.
    lateinit var tvTitle : TextView
    var level_id: String? = null
    var level_id_text: String? = null//客户标签
    var isEditMode = false
    // Set only when launched with isEditMode true; it makes onBackPressed finish the activity
    // instead of returning to the normal list.
    var pureEditMode = false
    // Sent as the level in adjustCustomer; filled with the first level by getPriceLevelList when
    // empty, and cleared when edit mode is left.
    var adjust_level_id: String? = null //选择要调整的目标级别

    // Tracks the select-all toggle; tv_select_all flips it, and a successful adjustment resets it.
    var isSelectAll = false
    // Inflates a fresh toolbar on every call, so it is called again whenever level_id_text changes
    // to show the new title.
    fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)

        tvTitle = view.findViewById(R.id.tv_toolbar_title)
        tvTitle.text = level_id_text
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_arrow_down9,0)
        tvTitle.compoundDrawablePadding = SizeUtils.dp2px(10f)

        tvTitle.setOnClickListener{
            // The title works as a toggle: if the level dropdown is open it closes it, otherwise
            // it fetches levels and the dropdown opens in the success callback.
            if (rl_sort_level.visibility == View.VISIBLE) {
                rl_sort_level.visibility = View.GONE
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_arrow_down9,0)
                return@setOnClickListener
            }
            getPriceLevelList(true)
            // The arrow turns up at once, before the level request returns.
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_arrow_up9,0)

        }

        val backView = view.findViewById<ImageView>(R.id.iv_toolbar_back)
        backView.setImageResource(R.mipmap.ic_back_black)
        backView.setOnClickListener { onBackPressed() }

        setToolbarContainer(view, false)
    }

    // Back has three outcomes: close the screen in pure edit mode, leave selection mode in normal
    // edit mode, otherwise the default behaviour.
    override fun onBackPressed() {

        if (pureEditMode) {
            finish()
            return
        }

        if (isEditMode) {
            isEditMode = false
            adapter.isEditMode = false
            adapter.notifyDataSetChanged()
            // Clearing the target lets the next getPriceLevelList call default it to the first
            // level again.
            adjust_level_id = null
            rl_sort.visibility = View.VISIBLE
            ll_edit_bottom.visibility = View.GONE
            ll_normal_bottom.visibility = View.VISIBLE
            return
        }
        super.onBackPressed()
    }

    var priceLevelDialog: StoreAdjustPriceLevelDialog? = null
    // isShowFilter takes priority over isShowDialog; with both false the call only refreshes
    // priceLevelList and the default target. For example, tapping tv_adjust_level calls it with
    // (false, true) and opens the dialog.
    fun getPriceLevelList(isShowFilter:Boolean,isShowDialog:Boolean = false) {

        StoreService.getPriceLevelList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ArrayList<StorePriceLevelEntity>>() {

                override fun onSucceed(t: ArrayList<StorePriceLevelEntity>?) {

                    // let is inline, so each return inside this block leaves onSucceed; a null
                    // response changes nothing.
                    t?.let {

                        priceLevelList.clear()
                        priceLevelList.addAll(it)

                        // Only fills the target when none is chosen yet, so a level picked earlier
                        // survives later fetches.
                        if (adjust_level_id.isNullOrEmpty() && priceLevelList.isNotEmpty()) {
                            adjust_level_id = priceLevelList[0].id //选择要调整的目标级别
                            findViewById<TextView>(R.id.tv_adjust_level).text = priceLevelList[0].name
                        }

                        if (isShowFilter) {
                            topList.clear()
                            // The leading "全部" entry has a null id, so choosing it sets level_id
                            // to null and the list loads without a level filter.
                            topList.add(StorePriceLevelEntity(id = null, name = "全部"))
                            topList.addAll(it)
                            topAdapter.notifyDataSetChanged()
                            rl_sort_level.visibility = View.VISIBLE
                            return
                        }

                        if (!isShowDialog) {
                            return
                        }

                        // After a level is added from inside the dialog, the still-open dialog
                        // gets the new list instead of a second dialog being created.
                        if (priceLevelDialog != null && priceLevelDialog!!.isAdded &&
                            priceLevelDialog!!.isVisible) {
                            priceLevelDialog!!.updateLevelList(it)
                            return
                        }

                        // The dialog receives the current target as its preselection.
                        priceLevelDialog = StoreAdjustPriceLevelDialog.newInstance(it,null,adjust_level_id)
                        priceLevelDialog?.setOnClickListener(object : StoreAdjustPriceLevelDialog.OnClickListener{
                            override fun onConfirm(id: String?) {
                                priceLevelDialog?.dismiss()
                                // The return is non-local and leaves onConfirm at the first
                                // matching id; an id not in priceLevelList leaves the target
                                // unchanged.
                                priceLevelList.forEach {entity ->
                                    if (entity.id == id) {//  选择要调整的目标级别
                                        adjust_level_id = id
                                        findViewById<TextView>(R.id.tv_adjust_level).text = entity.name
                                        return
                                    }
                                }
                            }

                            override fun add() {
                                // Creates a new level by name; once saved, the list is fetched
                                // again with (false, true), which reaches the update branch above
                                // while the level dialog is still shown.
                                val dialog = StoreInputDialog.newInstance("添加类型/等级","","请输入类型/等级名称",6)
                                dialog.show(supportFragmentManager,"common")
                                dialog.setOnClickListener(object : StoreInputDialog.OnClickListener{
                                    override fun onConfirm(name: String) {
                                        dialog.dismiss()
                                        StoreService.savePriceLevel(null,name)
                                            .compose(ResponseTransformer.transform())
                                            .compose(bindUntilDestroy())
                                            .subscribe(object : HttpObserver<Any>() {

                                                override fun onSucceed(t: Any?) {

                                                    getPriceLevelList(false,true)

                                                }

                                                override fun showProgressDialog(): Context = this@StoreCustomAdjustLevelActivity
                                            })
                                    }
                                })
                            }

                        })

                        priceLevelDialog?.show(supportFragmentManager,"price")
                    }
                }

                override fun showProgressDialog(): Context = this@StoreCustomAdjustLevelActivity
            })
    }

    // Parallel lists keyed by view_id that together form the selection; they outlive page loads,
    // and onLoad re-checks rows whose view_id is listed here.
    var selectIdList = ArrayList<String>()
    var selectEntityList = ArrayList<StoreCustomerListResultEntity>()

    /**
     * 调级申请（客户调级）
     */
    fun adjustCustomer(state:String? = null,level_id:String? = null) {

        // The request carries every selected view_id and the single target level.
        val req = StoreCustomerAdjustReq().apply {
            setView_id(selectIdList)
            setLevel_id(adjust_level_id)
        }
        StoreService.adjustCustomer(req)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {

                override fun onSucceed(t: Any?) {

                    // On success the selection and the select-all icon are reset before the
                    // reload, so no row comes back checked.
                    selectIdList.clear()
                    selectEntityList.clear()

                    isSelectAll = false
                    findViewById<TextView>(R.id.tv_select_all)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            if (isSelectAll) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01,0, 0,0)
                    // isResume makes onLoad restart from offset 0 with a page size taken from the
                    // loaded data, so the refreshed list keeps its length.
                    isResume = true
                    onLoad(false)
                }
            })
    }


    private var isResume = false
    override fun onInit(savedInstanceState: Bundle?) {
        level_id = intent.getStringExtra("level_id")
        level_id_text = intent.getStringExtra("level_id_text")
        // A null or empty level_id is treated as the unfiltered "全部" view.
        if (level_id.isNullOrEmpty()) {

            level_id_text = "全部"
        }
        isEditMode = intent.getBooleanExtra("isEditMode",false)
        // Same layout switch as tv_go_adjust, plus pureEditMode so back closes the screen.
        if (isEditMode) {
            pureEditMode = true
            adapter.isEditMode = true
            adapter.notifyDataSetChanged()
            getPriceLevelList(false)
            rl_sort.visibility = View.GONE
            ll_edit_bottom.visibility = View.VISIBLE
            ll_normal_bottom.visibility = View.GONE
        }

        // Built after the extras are read so the title has its text.
        initToolBarView()
        rv_level.adapter = topAdapter
        topAdapter.level_id = level_id
        rv_level.layoutManager = LinearLayoutManager(this)
        // Reloads only when a different level is chosen; the dropdown closes on any tap, including
        // the already selected row.
        topAdapter.setOnItemClickListener{

            _,_, position ->

            if (level_id != topList[position].id) {
                level_id = topList[position].id
                level_id_text = topList[position].name
                topAdapter.level_id = level_id
                topAdapter.notifyDataSetChanged()
                // The toolbar is rebuilt so the title shows the new level name.
                initToolBarView()
                refresh()
            }
            rl_sort_level.visibility = View.GONE
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_arrow_down9,0)
        }

        // The search key hides the keyboard and reloads the first page; typing also refreshes on
        // each change through keyword.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                et_search.clearFocus()
                onLoad(false)
                return@setOnEditorActionListener true
            }
            false
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                refresh()
            }

        })
        tv_filter.setOnClickListener {
            // The filter screen gets the current searchEntity; its result arrives in
            // onActivityResult.
            StoreCustomerManageFilterActivity.start(this,searchEntity,true)
        }

        swipe_refresh_layout.setOnRefreshListener { onLoad(false) }

        tv_sort.setOnClickListener {
            showSortPop()
        }

        // Enters selection mode: rows show check state, levels are fetched to default the target,
        // and the edit bottom bar replaces the normal one.
        tv_go_adjust.setOnClickListener {
            isEditMode = true
            adapter.isEditMode = true
            adapter.notifyDataSetChanged()
            getPriceLevelList(false)
            rl_sort.visibility = View.GONE
            ll_edit_bottom.visibility = View.VISIBLE
            ll_normal_bottom.visibility = View.GONE
        }


        tv_select_all.setOnClickListener {
            // Deselect clears both selection lists entirely, including ids picked on rows no
            // longer in list.
            if (isSelectAll) {//已经全选的状态需要全部取消
                list.forEach {
                    it.isChecked = false
                }

                adapter.notifyDataSetChanged()
                selectIdList.clear()
                selectEntityList.clear()
            } else {
                // Only rows currently in list are checked; the contains test keeps ids unique, and
                // view_id must be non-null here.
                list.forEach {
                    it.isChecked = true
                    if (!selectIdList.contains(it.view_id)) {
                        selectIdList.add(it.view_id!!)
                        selectEntityList.add(it)
                    }

                }

                adapter.notifyDataSetChanged()
            }
            isSelectAll = !isSelectAll
            tv_select_all.setCompoundDrawablesWithIntrinsicBounds(if (isSelectAll) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01 ,0, 0,0)

        }

        tv_adjust_level.setOnClickListener {

            getPriceLevelList(false,true)
        }

        tv_confirm.setOnClickListener {

            // An empty selection is refused with a toast before any request.
            if (selectIdList.isEmpty()) {
                ToastUtils.show("请先选择客户")
                return@setOnClickListener
            }
            adjustCustomer()
        }

        view_top_bg.setOnClickListener {
            rl_sort_level.visibility = View.GONE
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_arrow_down9,0)
        }

        // Registers the row content view so row taps reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.content)
    }

    // In normal mode a tap opens the customer detail; in edit mode it toggles the row's check and
    // keeps both selection lists in step.
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        super.onItemChildClick(adapter, view, position)
        when (view.id) {
            R.id.content -> {
                // this.adapter is needed because the parameter named adapter hides the activity
                // field.
                if (!this.adapter.isEditMode) {
                    StoreCustomerDetailActivity.start(this, list[position].custom_user_id)

                } else {
                    list[position].isChecked = !list[position].isChecked

                    if (!list[position].isChecked) {
                        selectIdList.remove(list[position].view_id!!)
                        // The entity is matched by view_id, not by reference, because a reload
                        // creates new objects for the same customers.
                        for ((index, entity) in selectEntityList.withIndex()) {
                            if (entity.view_id == list[position].view_id) {
                                selectEntityList.removeAt(index)
                                break
                            }
                        }
                    } else {
                        selectIdList.add(list[position].view_id!!)
                        selectEntityList.add(list[position])
                    }
                    // Only the tapped row is redrawn.
                    adapter.notifyItemChanged(position)
                }
            }


        }
    }


    // These fields are passed to getCustomerList on every load; order_by comes from the sort
    // popup, and an empty value is the default sort.
    var keyword = ""
    var order_by = ""
    var order_type = ""
    var is_link_aems_customer: String? = null
    var searchEntity = StoreCustomerManageSearchEntity()
    var priceLevelList = ArrayList<StorePriceLevelEntity>()
    var topList =  ArrayList<StorePriceLevelEntity>()
    // topAdapter shares the topList instance, so refilling topList and notifying is enough to
    // update the dropdown.
    var topAdapter = TopLevelAdapter(topList)
    // Set by onActivityResult; onLoad reads and clears it only while isResume is set.
    private var isOnResult = false

    // Builds the fixed sort options, preselects the one whose type_id equals order_by, and on a
    // pick stores it and refreshes.
    private fun showSortPop() {

        val tvSort = findViewById<TextView>(R.id.tv_sort)
        tvSort.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_money_sort_up_normal,0)

        val list = ArrayList<CustomerCategory>()
        list.add(CustomerCategory("", "默认排序"))
        list.add(CustomerCategory("purchase_amount", "按采购金额最多"))
        list.add(CustomerCategory("purchase_count", "按采购笔数最多"))
        list.add(CustomerCategory("latest_buy_time", "按最近采购时间"))
        list.add(CustomerCategory("latest_access", "按最近访问时间"))

        // index only advances on non-matching items, so it stops at the match: with order_by
        // "latest_buy_time" the match is at index 3 and checkPosition becomes 3; with no match it
        // stays 0.
        var index = 0
        var checkPosition = 0
        list.forEach {

            if (order_by == it.type_id) {
                checkPosition = index
                return@forEach
            }
            index++
        }

        val adapter = SellSummarySortAdapter(list)
        adapter.checkPosition = checkPosition
        val spinnerPopCommon = SpinnerPop_Common(this)
        spinnerPopCommon.setAdapter(adapter)
        spinnerPopCommon.show(rl_sort)
        adapter.setOnItemClickListener { adapter, _, position ->
            val category = adapter.getItem(position) as CustomerCategory
            findViewById<TextView>(R.id.tv_sort).text = category.name
            order_by = category.type_id
            spinnerPopCommon.dismiss()
            refresh()
        }

        // The arrow turns up when the popup opens and back down when it closes for any reason.
        spinnerPopCommon.setOnDismissListener {
            tvSort.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_money_sort_down_normal,0)
        }
    }

    // Page offset and size depend on the mode. A normal load uses offset 0 or, for load-more, an
    // offset from listData with size 15. After an adjustment (isResume) the offset is 0 and the
    // size comes from listData. If isOnResult is also set, the size stays 15 and the flag is
    // cleared.
    override fun onLoad(isLoadMore: Boolean) {
        var pageStart = 0
        var pageSize = 15
        if (isResume) {
            // 调级后从头重新加载，条数取已加载的数量
            if (isOnResult) {
                isOnResult = false
            } else {
                pageSize = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            pageStart = listData.getPageStart(isLoadMore)
        }

        StoreService.getCustomerList(
            keyword,
            pageStart,
            pageSize,
            null,
            searchEntity.state,
            level_id,
            order_by,
            order_type,
            searchEntity.has_buy_record,
            searchEntity.purchase_amount_start,
            searchEntity.purchase_amount_end,
            searchEntity.customer_source,
            is_link_aems_customer,
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreCustomerListResult>() {

                override fun onSucceed(result: StoreCustomerListResult?) {

                    result?.let {

                        findViewById<TextView>(R.id.tv_total_people).text = "${it.totalCount}人" //返回客户总人数
                        findViewById<TextView>(R.id.tv_total_amount).text = "${NumberUtils.toStringDecimal(it.total?.purchase_amount)}元"

                        // Re-marks rows already selected, so checks survive paging, search and
                        // sorting.
                        it.list.forEach {entity ->
                            if (selectIdList.contains(entity.view_id)) {
                                entity.isChecked = true
                            }
                        }

                        // The offset this request used is stored on the result before it is handed
                        // to onLoadSuccess.
                        result.start = pageStart

                        onLoadSuccess(result)

                    }

                    // The empty view is set after every successful response, including a null one.
                    adapter.setEmptyView(getEmptyView())
                }
            })

    }

    // The adapter takes isEditMode as it is at creation; onInit and the edit button also set
    // adapter.isEditMode directly.
    override fun onCreateAdapter() = StoreCustomerManageAdapter(list,isEditMode)

    private fun getEmptyView(): View =
        View.inflate(this, R.layout.layout_common_empty_view, null).apply {
            findViewById<TextView>(R.id.emptyText).text = "暂无客户"
        }


    // Highlights the row whose id equals level_id; since null equals null, the "全部" row is
    // highlighted when no level is chosen.
    class TopLevelAdapter(data : MutableList<StorePriceLevelEntity>) : BaseQuickAdapter<StorePriceLevelEntity, BaseViewHolder>(R.layout.item_custom_adjust_level_top, data) {

        var level_id : String? = null

        override fun convert(holder: BaseViewHolder, item: StorePriceLevelEntity) {

            val tv = holder.getView<TextView>(R.id.tv_custom_level)
            tv.text = item.name

            if (level_id == item.id) {
                tv.setTextColor(ContextCompat.getColor(context,R.color.color_F40C0C))
                tv.typeface = ResourcesCompat.getFont(context,R.font.din_pro_500_medium)
            } else {
                tv.setTextColor(ContextCompat.getColor(context,R.color.color_111928))
                tv.typeface = ResourcesCompat.getFont(context,R.font.din_pro_400_regular)

            }
        }

    }

    // Only stores the returned filter and sets isOnResult; it starts no load itself.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == StoreCustomerManageFilterActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            searchEntity = data.getSerializableExtra(StoreCustomerManageFilterActivity.Result_searchEntity) as StoreCustomerManageSearchEntity
            isOnResult = true

        }

    }
}
