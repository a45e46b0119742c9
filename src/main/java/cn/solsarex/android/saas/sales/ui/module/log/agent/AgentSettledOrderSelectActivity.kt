/*
 * Lets the user pick settlement orders for one agent sale, product and board, then returns their
 * summed amounts and ids grouped by order type to the screen that started it. onInit reads the
 * extras and wires the tabs, search, filter, select-all and confirm controls, then calls
 * checkAgentHaveClientOrConvert. That call decides which category tabs appear, sets type and
 * starts the first onLoad. Until type is set, onLoad sends no request. The check_order_list of the
 * passed-in customSettledEntity is the one selection store shared by every tab and page: item
 * clicks and select-all edit it, loads read it to re-check rows, and confirm sums it.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledCheckOrderEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledOrderFilterEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledOrderListEntity
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AgentSettledOrderSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_agent_settled_order_select.*

class AgentSettledOrderSelectActivity :
        PullToRefreshActivity<AgentSettledOrderSelectAdapter, AgentCustomSettledOrderListEntity>() {

    private var agentSellId: String? = null
    private var productId: String? = null
    private var boardId: String? = null
    private var customSettledEntity: AgentCustomSettledEntity? = null
    // 0 until the server check picks a category, then 1, 2 or 3, which selects the list endpoint
    // in onLoad; any other value makes onLoad send nothing.
    private var type = 0
    // Filter values returned by the filter screen; onLoad reads only the fields that belong to the
    // current type.
    private var search: AgentCustomSettledOrderFilterEntity = AgentCustomSettledOrderFilterEntity()
    // Mirrors the select-all icon and is recomputed after every load and item click, so it tracks
    // the rows currently loaded.
    private var isSelectAll: Boolean = false
    // Updated on every keystroke but only sent on the next onLoad: search key, tab switch or
    // filter result.
    private var keyWord: String? = null

    override fun getToolbarTitle(): CharSequence {
        return "选择结算单据"
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_agent_settled_order_select
    }

    override fun onCreateAdapter(): AgentSettledOrderSelectAdapter {
        return (AgentSettledOrderSelectAdapter(list))
    }

    override fun onInit(savedInstanceState: Bundle?) {
        agentSellId = intent.getStringExtra("AGENT_SELL_ID")
        productId = intent.getStringExtra("productId")
        boardId = intent.getStringExtra("boardId")
        // With as?, a missing or differently typed extra gives null; then no selection is stored
        // and checkList stays empty.
        customSettledEntity = intent.getSerializableExtra("customSettledEntity") as? AgentCustomSettledEntity
        tv_product_name.text = intent.getStringExtra("productName")
        // The category this tab stands for depends on the label checkAgentHaveClientOrConvert gave
        // it; for example the outsourced-sale label maps to type 2. Tapping the active tab returns
        // early, so it neither restyles nor reloads.
        rl_type_one.setOnClickListener {
            when {
                tv_type_one.text == "销售" -> {
                    if (type == 1) return@setOnClickListener
                    type = 1
                }
                tv_type_one.text == "委外销售" -> {
                    if (type == 2) return@setOnClickListener
                    type = 2
                }
                tv_type_one.text == "转换出库" -> {
                    if (type == 3) return@setOnClickListener
                    type = 3
                }
            }
            // Active tab gets a transparent fill, red border and text, and its mark shown; the
            // other two are greyed out.
            rl_type_one.setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.color_F40C0C))
            tv_type_one.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            iv_type_one.visibility = View.VISIBLE

            rl_type_two.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6), ContextCompat.getColor(this, R.color.color_F3F4F6))
            tv_type_two.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            iv_type_two.visibility = View.GONE

            rl_type_three.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6), ContextCompat.getColor(this, R.color.color_F3F4F6))
            tv_type_three.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            iv_type_three.visibility = View.GONE
            // Reloads from the first page. The selection store is not cleared, so orders checked
            // under another category stay counted in checkList.
            onLoad(false)
        }
        // Tab two only ever carries the outsourced-sale or the conversion label, so there is no
        // sale branch here.
        rl_type_two.setOnClickListener {
            when {
                tv_type_two.text == "委外销售" -> {
                    if (type == 2) return@setOnClickListener
                    type = 2
                }
                tv_type_two.text == "转换出库" -> {
                    if (type == 3) return@setOnClickListener
                    type = 3
                }
            }
            rl_type_one.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6), ContextCompat.getColor(this, R.color.color_F3F4F6))
            tv_type_one.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            iv_type_one.visibility = View.GONE

            rl_type_two.setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.color_F40C0C))
            tv_type_two.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            iv_type_two.visibility = View.VISIBLE

            rl_type_three.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6), ContextCompat.getColor(this, R.color.color_F3F4F6))
            tv_type_three.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            iv_type_three.visibility = View.GONE
            onLoad(false)
        }
        // Tab three is only made visible when all three categories exist, so it always means
        // conversion orders.
        rl_type_three.setOnClickListener {
            if (type == 3) return@setOnClickListener
            type = 3

            rl_type_one.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6), ContextCompat.getColor(this, R.color.color_F3F4F6))
            tv_type_one.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            iv_type_one.visibility = View.GONE

            rl_type_two.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6), ContextCompat.getColor(this, R.color.color_F3F4F6))
            tv_type_two.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            iv_type_two.visibility = View.GONE

            rl_type_three.setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.color_F40C0C))
            tv_type_three.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            iv_type_three.visibility = View.VISIBLE
            onLoad(false)
        }
        et_search.hint = "搜索单号"
        tv_filter.visibility = View.VISIBLE
        // The filter screen receives the current filter and category; its result is handled in
        // onActivityResult under request code 4403.
        tv_filter.setOnClickListener {
            AgentSettledOrderFilterActivity.start(this, search, type)
        }
        // Only the keyboard's search action triggers a load; returning true consumes it, and other
        // actions fall through.
        et_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                onLoad(false)
                return@setOnEditorActionListener true
            }
            false
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyWord = s.toString()
            }
        })

        // Applies only to rows already loaded into the adapter, not to pages not yet fetched.
        rl_select_all.setOnClickListener {
            isSelectAll = !isSelectAll
            iv_select.setImageResource(if (isSelectAll) R.mipmap.button_select_02 else R.mipmap.button_select_01)
            setCheckedAll(isSelectAll)
            count()
        }
        // Builds a fresh result entity from the whole selection store, which can span several
        // categories and pages.
        tv_confirm.setOnClickListener {
            if (checkList.isEmpty()) {
                ToastUtils.show("请选择结算单据")
                return@setOnClickListener
            }
            val intent = Intent()

            val agentCustomSettledEntity = AgentCustomSettledEntity()

            val stockNumbers = checkList.sumByDouble { NumberUtils.toDouble(it.packageValue) }
            val weighNumbers = checkList.sumByDouble { NumberUtils.toDouble(it.weight) }
            agentCustomSettledEntity.settle_amount = NumberUtils.toStringDecimal(checkList.sumByDouble { NumberUtils.toDouble(it.settle_amount) })
            agentCustomSettledEntity.owner_commission = NumberUtils.toStringDecimal(checkList.sumByDouble { NumberUtils.toDouble(it.owner_commission) })
            agentCustomSettledEntity.agent_rebate_amount = NumberUtils.toStringDecimal(checkList.sumByDouble { NumberUtils.toDouble(it.agent_rebate_amount) })

            // The isFixed extra picks the quantity text: fixed or fixed multi-unit give pieces
            // only, bulk gives weight with the configured unit, anything else gives both.
            val isFixedMultiUnit = getIntent().getStringExtra("isFixed")
            if (TransformUtil.isFixedMultiUnit(isFixedMultiUnit) || TransformUtil.isFixed(isFixedMultiUnit)) {
                agentCustomSettledEntity.settle_number = "${NumberUtils.toStringDecimal(stockNumbers)}件"
            } else if (TransformUtil.isBulk(isFixedMultiUnit)) {
                agentCustomSettledEntity.settle_number = "${NumberUtils.toStringDecimal(weighNumbers)}${SystemSettingsUtils.getWeightUnit()}"
            } else {
                agentCustomSettledEntity.settle_number = "${NumberUtils.toStringDecimal(stockNumbers)}件${NumberUtils.toStringDecimal(weighNumbers)}${SystemSettingsUtils.getWeightUnit()}"
            }

            // Ids are grouped by order_type and comma-joined. For example a(1), b(1) and c(3) give
            // sell_ids "a,b" and convert_ids "c". Order types outside 1 to 4 are dropped.
            val saleIdsStrbuf = StringBuilder()
            val salesIdStrbuf = StringBuilder()
            val clientIdStrbuf = StringBuilder()
            val convertIdStrbuf = StringBuilder()
            for (i in 0 until checkList.size) {
                val bean = checkList[i]
                when {
                    bean.order_type == "1" -> saleIdsStrbuf.append(bean.id).append(",")
                    bean.order_type == "2" -> clientIdStrbuf.append(bean.id).append(",")
                    bean.order_type == "3" -> convertIdStrbuf.append(bean.id).append(",")
                    bean.order_type == "4" -> salesIdStrbuf.append(bean.id).append(",")
                }
            }
            // Trims the trailing comma; a group with no ids leaves its field unset rather than
            // empty.
            if (saleIdsStrbuf.isNotEmpty()) {
                agentCustomSettledEntity.sell_ids = saleIdsStrbuf.substring(0, saleIdsStrbuf.length - 1)
            }
            // This builder collects order_type 4, which goes to sell_return_ids; type 2 goes to
            // client_ids.
            if (salesIdStrbuf.isNotEmpty()) {
                agentCustomSettledEntity.sell_return_ids = salesIdStrbuf.substring(0, salesIdStrbuf.length - 1)
            }
            if (clientIdStrbuf.isNotEmpty()) {
                agentCustomSettledEntity.client_ids = clientIdStrbuf.substring(0, clientIdStrbuf.length - 1)
            }
            if (convertIdStrbuf.isNotEmpty()) {
                agentCustomSettledEntity.convert_ids = convertIdStrbuf.substring(0, convertIdStrbuf.length - 1)
            }
            // Passes the selection list back, so reopening this screen with the returned entity
            // can check the same rows again.
            agentCustomSettledEntity.check_order_list = customSettledEntity?.check_order_list
            intent.putExtra("settleEntity", agentCustomSettledEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        checkAgentHaveClientOrConvert()
    }

    // Page size is 15 and the start offset comes from listData, so a load-more continues where the
    // list ended. Each endpoint also receives its own order type string.
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        when (type) {
            1 -> LogService.getSettleSaleOrderList(start, 15, agentSellId, productId,
                    boardId, search.customer_id, SpUtils.getString("sp_shop_id"), search.product_level_name, keyWord,
                    "1"
            )
            2 -> LogService.getSettleClientOrderList(start, 15, agentSellId, productId,
                    boardId, search.client_id, search.client_batch, keyWord,
                    "2"
            )
            3 -> LogService.getSettleConvertOrderList(start, 15, agentSellId, productId,
                    boardId, search.convert_batchs, keyWord,
                    "3"
            )
            else -> null
        }?.compose(ResponseTransformer.transform())
                ?.compose(bindUntilDestroy())
                ?.subscribe((object : HttpObserver<ListData<AgentCustomSettledOrderListEntity>>() {
                    // Marks a row checked when its id matches any stored selection, so earlier
                    // picks show as checked after any reload or tab switch.
                    override fun onSucceed(t: ListData<AgentCustomSettledOrderListEntity>?) {
                        t?.let {
                            it.start = start
                            for (bean in it.list) {
                                // 回显
                                customSettledEntity?.check_order_list?.let {
                                    for (entity in it) {
                                        if (entity.id == bean.id) {
                                            bean.isChecked = true
                                        }
                                    }
                                }
                            }
                            onLoadSuccess(it)
                        }
                        // Recomputed after each page, because a newly loaded unchecked row makes
                        // select-all false.
                        isSelectAll = isCheckedAll()
                        iv_select.setImageResource(if (isSelectAll) R.mipmap.button_select_02 else R.mipmap.button_select_01)
                        count()
                    }

                    override fun showPageView(): IPageView = pageView
                }))
    }

    // Each show flag equal to "1" means that category exists. Tab one takes the first present
    // category in sale, outsourced, conversion order, and type is set to match. For example
    // show_sell 1, show_client 0, show_convert 1 gives tab one sale, tab two conversion and type
    // 1.
    private fun checkAgentHaveClientOrConvert() {
        LogService.checkAgentHaveClientOrConvert(agentSellId, productId, boardId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentCustomSettledCheckOrderEntity>() {
                    override fun onSucceed(t: AgentCustomSettledCheckOrderEntity?) {
                        t?.let {
                            // With no flag set, the whole tab bar is hidden and type stays 0, so
                            // the onLoad below requests nothing.
                            ll_type.visibility = if (it.show_sell == "1" || it.show_client == "1" || it.show_convert == "1") View.VISIBLE else View.GONE
                            rl_type_one.visibility = if (!(it.show_sell == "1" || it.show_client == "1" || it.show_convert == "1")) View.GONE else View.VISIBLE
                            when {
                                it.show_sell == "1" -> {
                                    tv_type_one.text = "销售"
                                    when {
                                        it.show_client == "1" -> {
                                            rl_type_two.visibility = View.VISIBLE
                                            // INVISIBLE rather than GONE keeps the slot's space,
                                            // so the visible tabs keep their positions.
                                            if (it.show_convert == "1") rl_type_three.visibility = View.VISIBLE
                                            else rl_type_three.visibility = View.INVISIBLE
                                        }
                                        it.show_convert == "1" -> {
                                            rl_type_two.visibility = View.VISIBLE
                                            tv_type_two.text = "转换出库"
                                        }
                                        else -> rl_type_two.visibility = View.INVISIBLE
                                    }
                                    type = 1
                                }
                                it.show_client == "1" -> {
                                    tv_type_one.text = "委外销售"
                                    if (it.show_convert == "1") {
                                        rl_type_two.visibility = View.VISIBLE
                                        tv_type_two.text = "转换出库"
                                    }
                                    else rl_type_two.visibility = View.INVISIBLE
                                    type = 2
                                }
                                it.show_convert == "1" -> {
                                    tv_type_one.text = "转换出库"
                                    type = 3
                                }
                            }
                            onLoad(false)
                        }
                    }
                })
    }

    // Toggles the row and then edits the store to match: unchecking removes every stored entry
    // with that id, checking appends the row object.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val bean = adapter.getItem(position) as AgentCustomSettledOrderListEntity
        bean.isChecked = !bean.isChecked

        customSettledEntity?.check_order_list?.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.id == bean.id && !bean.isChecked) iterator.remove()
            }
            if (bean.isChecked) it.add(bean)
        }

        // Refreshes the select-all icon and count so they match the store after the toggle.
        isSelectAll = isCheckedAll()
        iv_select.setImageResource(if (isSelectAll) R.mipmap.button_select_02 else R.mipmap.button_select_01)
        count()
        adapter.notifyItemChanged(position)
    }

    override fun isOpenResumeLoad(): Boolean = false

    // For each loaded row it first removes any stored entry with the same id and then re-adds the
    // row if checked, so this path leaves no same-id duplicates.
    private fun setCheckedAll(isCheck: Boolean) {
        val data = (adapter as AgentSettledOrderSelectAdapter).data
        for (bean in data) {
            bean.isChecked = isCheck
            val iterator = customSettledEntity?.check_order_list?.iterator()
            if (iterator != null) {
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.id == bean.id) iterator.remove()
                }
            }
            if (bean.isChecked) customSettledEntity?.check_order_list?.add(bean)
        }
        adapter?.notifyDataSetChanged()
    }

    // An empty or null list counts as not all checked, so the select-all icon never shows checked
    // with no rows.
    private fun isCheckedAll(): Boolean {
        if (list.isNullOrEmpty()) {
            return false
        }
        for (bean in list) {
            if (!bean.isChecked) {
                return false
            }
        }
        return true
    }

    // Hides the list area when nothing is loaded and shows the selected count from the store, not
    // just from the visible rows, with the number in red.
    private fun count() {
        if (list.isNullOrEmpty()) {
            view_line.visibility = View.GONE
            swipe_refresh_layout.visibility = View.GONE
        } else {
            view_line.visibility = View.VISIBLE
            swipe_refresh_layout.visibility = View.VISIBLE
        }
        tv_select_num.text = Html.fromHtml("共选择 <font color='#F40C0C'>${checkList.size}</font> 张单据")
    }

    // Returns the entity's own list rather than a copy. With no entity it returns a new empty list
    // on each call, so nothing accumulates.
    private val checkList: MutableList<AgentCustomSettledOrderListEntity>
        get() {
            customSettledEntity?.check_order_list?.distinct()
            return customSettledEntity?.check_order_list ?: ArrayList()
        }

    // Non-OK results, such as a cancelled filter screen, are ignored. Request 4403 replaces the
    // filter and reloads from the first page.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            4403 -> {
                val entity = data?.getSerializableExtra("intent_search_entity") as? AgentCustomSettledOrderFilterEntity
                search = entity!!
                onLoad(false)
            }
        }
    }

    // Launches with request code 4416. The caller reads the result from the "settleEntity" extra,
    // and isFixed controls how the quantity text is built on confirm.
    companion object {
        fun start(context: Activity, agentSellId: String?, productId: String?, productName: String?, boardId: String?, isFixed: String?, customSettledEntity: AgentCustomSettledEntity) {
            val intent = Intent(context, AgentSettledOrderSelectActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            intent.putExtra("productId", productId)
            intent.putExtra("productName", productName)
            intent.putExtra("boardId", boardId)
            intent.putExtra("isFixed", isFixed)
            intent.putExtra("customSettledEntity", customSettledEntity)
            context.startActivityForResult(intent, 4416)
        }
    }

}
