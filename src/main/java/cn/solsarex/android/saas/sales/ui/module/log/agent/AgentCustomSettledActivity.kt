/*
 * Lets the user pick products, and optionally single orders within a product, for a custom agent
 * settlement, then submits the choice and opens the settlement detail screen. Product rows load
 * from LogService for the shown date range, the search text and the filter's product ids. Rows are
 * toggled one at a time or all at once, and count keeps the selected-number label and the list
 * visibility in step. Other payment items come from their own fetch or from a selection screen,
 * and are kept in otherPaymentList, which feeds both the request body and the totals. Child
 * screens report back through onActivityResult by request code, and initPosition ties an
 * order-selection result to the row that opened it.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettleOtherEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettleOtherListEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledCheckBody
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledCheckBody.AgentCustomSettledCheckProductBody
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledCheckResultEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledFilterEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.AgentCustomSettledAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.Serializable

class AgentCustomSettledActivity : ListActivity<AgentCustomSettledAdapter, AgentCustomSettledEntity>() {

    companion object {

        /**
         * Opens the screen for a result with request code 4377, the same code the 4377 branch of
         * onActivityResult answers, passing the agent sale id and the detail entity as extras.
         */
        fun start(context: Activity, agentSellId: String?, detailEntity: AgentSettledDetailEntity?) {
            val intent = Intent(context, AgentCustomSettledActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            intent.putExtra("DETAIL", detailEntity)
            context.startActivityForResult(intent, 4377)
        }
    }

    override fun getToolbarTitle() = "自定义结算"

    override fun onCreateContentResId() = R.layout.activity_agent_custom_settled

    override fun onCreateAdapter() = AgentCustomSettledAdapter(list)

    override fun isOpenResumeLoad() = false
    private var agent_sell_id: String? = null
    private var agentLogDetails: AgentSettledDetailEntity? = null
    /**
     * Mirrors the header checkbox: the header tap flips it, single-row changes recompute it, and
     * each reload resets it to false.
     */
    private var isSelectAll = false
    private var search = AgentCustomSettledFilterEntity()
    /**
     * Reused buffer filled by getCheckList; each call clears and refills it, so every caller gets
     * the same list instance and an earlier result changes when it is called again.
     */
    private val checkList = ArrayList<AgentCustomSettledEntity>()
    /**
     * Row whose order-selection screen was opened last; -1 means none yet, and the 4416 result is
     * ignored while it is -1 or past the end of the data.
     */
    private var initPosition = -1
    /**
     * Other payment items settled along with the products; filled on creation, replaced by the
     * 4103 result, and read by buildBody and the total computation.
     */
    private val otherPaymentList = ArrayList<AgentCustomSettleOtherEntity>()

    override fun onInit(savedInstanceState: Bundle?) {
        agent_sell_id = intent.getStringExtra("AGENT_SELL_ID")
        agentLogDetails = intent.getSerializableExtra("DETAIL") as AgentSettledDetailEntity

        // The owner name and batch number headers are filled only when a detail entity was passed
        // in.
        agentLogDetails?.let {
            findViewById<TextView>(R.id.tv_owner_name).text = it.owner_name
            findViewById<TextView>(R.id.tv_batch_number).text = "批次号：${it.container_no}"
        }

        findViewById<ClearEditText>(R.id.et_search).apply {
            hint = "搜索商品"

            //搜索点击键盘上搜索
            setOnEditorActionListener { v, actionId, keyEvent ->
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A hardware Enter arrives as IME_NULL with a non-null key event, while the
                    // soft keyboard's search key sends IME_ACTION_SEARCH; either one reloads with
                    // the current text.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || null != keyEvent) {
                        KeyboardUtils.hideSoftInput(v)
                        onLoad(false)
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return@setOnEditorActionListener false
            }
        }

        // The range defaults to the last 365 days up to today; onLoad and buildBody read these
        // TextViews directly, so the shown text is what gets sent.
        findViewById<TextView>(R.id.tv_start_time).text = TimeUtil.getPastDate(365)
        findViewById<TextView>(R.id.tv_end_time).text = TimeUtil.getDate()

        // 点击开始时间
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener {
            val dateSelect = DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false),"yyyy-MM-dd")
            dateSelect.showDateDialog(findViewById<TextView>(R.id.tv_start_time).text.toString(),object : DateSelectUtils2.Listener {
                override fun onConfirm(date: String?) {
                    findViewById<TextView>(R.id.tv_start_time).text = date
                    // Picking a date reloads the list at once with the new range.
                    onLoad(false)
                }
            })
        }

        // 点击结束时间
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener {
            val dateSelect = DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false),"yyyy-MM-dd")
            dateSelect.showDateDialog(findViewById<TextView>(R.id.tv_end_time).text.toString(),object : DateSelectUtils2.Listener {
                override fun onConfirm(date: String?) {
                    findViewById<TextView>(R.id.tv_end_time).text = date
                    onLoad(false)
                }
            })
        }

        // 点击全选
        findViewById<RelativeLayout>(R.id.rl_select_all).setOnClickListener {
            // The header toggle applies to every row, and the selected count is refreshed right
            // after.
            isSelectAll = !isSelectAll
            findViewById<ImageView>(R.id.iv_select).setImageResource(if (isSelectAll) R.mipmap.button_select_02 else R.mipmap.button_select_01)
            setCheckedAll(isSelectAll)
            count()
        }

        // 点击选择其他款项
        findViewById<RoundRelativeLayout>(R.id.rl_settle_amount).setOnClickListener {
            AgentSettledChargeSelectActivity.start(this, agent_sell_id,otherPaymentList)
        }

        // 点击去结算
        findViewById<RoundTextView>(R.id.tv_go_settled).setOnClickListener {
            // Submitting needs at least one checked product, so buildBody always has a products
            // list on this path.
            if (getCheckList().isEmpty()) {
                ToastUtils.show("请选择自定义结算商品")
                return@setOnClickListener
            }
            setAgentCustomSettledCheck()
        }
        // Other payments are fetched once on creation; after that they change only through the
        // 4103 result.
        getUnsettleOtherList()
        // Taps on a row's wait-settle area go to onItemChildClick instead of onItemClick.
        adapter.addChildClickViewIds(R.id.rl_wait_settle)
    }

    /**
     * 加载网络数据
     * @param isLoadMore
     */
    override fun onLoad(isLoadMore: Boolean) {

        // isLoadMore is not used; every call queries with the current dates, the filter's product
        // ids and the search text.
        LogService.getAgentUnsettleDataByDefined(
                agent_sell_id, findViewById<TextView>(R.id.tv_start_time).text.toString(), findViewById<TextView>(R.id.tv_end_time).text.toString(),
                search.product_ids,findViewById<ClearEditText>(R.id.et_search).text.toString()
        )?.let {
            it.compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object :HttpObserver<ListData<AgentCustomSettledEntity>>(){
                        override fun onSucceed(data: ListData<AgentCustomSettledEntity>?) {
                            // The select-all flag and icon are reset before the new rows are
                            // handed over.
                            isSelectAll = false
                            findViewById<ImageView>(R.id.iv_select).setImageResource(R.mipmap.button_select_01)
                            data?.list?.let {
                                onLoadSuccess(it)
                            }
                            // Updates the list visibility and the selected count for the new data.
                            count()
                        }

                        override fun showPageView() = pageView
                    })
        }
    }

    /**
     * 获取结算其他款项列表
     */
    private fun getUnsettleOtherList() {
        // Uses a fixed window from 365 days ago to today with a null last argument, apart from the
        // date pickers.
        LogService.getUnsettleOtherList(
                agent_sell_id,
                TimeUtil.getPastDate(365),TimeUtil.getDate(),null
        )?.let {
            it.compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object :HttpObserver<AgentCustomSettleOtherListEntity>(){
                        override fun onSucceed(data: AgentCustomSettleOtherListEntity?) {
                            otherPaymentList.clear()
                            data?.list?.let {
                                otherPaymentList.addAll(it)
                            }
                            // The label shows the server's total amount; the 4103 branch instead
                            // sums the list on the device.
                            var settleAmount = data?.total?.amount
                            findViewById<TextView>(R.id.tv_settle_amount).text = "¥ ${NumberUtils.toStringDecimal(settleAmount)}"
                        }
                    })
        }
    }

    /**
     * 商品单击栏目点击
     * @param adapter
     * @param view
     * @param position
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = (adapter.getItem(position) as AgentCustomSettledEntity)
        item.isChecked = !item.isChecked
        // Unchecking a row that was narrowed to chosen orders (is_all "0") puts it back in
        // whole-product mode and drops its temporary totals and id lists. If it is checked again,
        // the whole product is settled and its settle_amount is used, not temporary_settle_amount.
        if (item.is_all == "0" && !item.isChecked) {
            item.is_all = "1"
            item.temporary_settle_number = null
            item.temporary_settle_amount = null
            item.temporary_owner_commission = null
            item.sell_ids = null
            item.sell_return_ids = null
            item.client_ids = null
            item.convert_ids = null
            item.check_order_list = ArrayList()
        }
        isSelectAll = isCheckedAll()
        findViewById<ImageView>(R.id.iv_select).setImageResource(if (isSelectAll) R.mipmap.button_select_02 else R.mipmap.button_select_01)
        adapter.notifyItemChanged(position)
        count()
    }

    /**
     * 点击商品的子项，进入候结算的订单单据列表
     * @param adapter
     * @param view
     * @param position
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val item = (adapter.getItem(position) as AgentCustomSettledEntity)
        // Remembered so the 4416 result can update this row.
        initPosition = position
        when (view.id) {
            R.id.rl_wait_settle -> {
                AgentSettledOrderSelectActivity.start(this, agent_sell_id,item.product_id,item.define_name,item.board_id,item.is_fixed,item)
            }
        }
    }

    /**
     * 设置列表全选
     * @param checked
     */
    private fun setCheckedAll(checked: Boolean) {
        (adapter as AgentCustomSettledAdapter).data
                .forEach {
                    it.isChecked = checked
                    // The same reset as in onItemClick, applied to each row when select all is
                    // turned off; turning it on leaves narrowed rows as they are.
                    if (it.is_all == "0") {
                        if (!it.isChecked) {
                            it.is_all = "1"
                            it.temporary_settle_number = null
                            it.temporary_settle_amount = null
                            it.temporary_owner_commission = null
                            it.sell_ids = null
                            it.sell_return_ids = null
                            it.client_ids = null
                            it.convert_ids = null
                            it.check_order_list = ArrayList()
                        }
                    }
                }

        adapter.notifyDataSetChanged()
    }

    /**
     * 判断列表是否全选
     * @return
     */
    private fun isCheckedAll(): Boolean {
        // An empty or null list counts as not all selected, so the header stays off.
        if (list == null || list.isEmpty()) return false
        list.forEach {
            if (!it.isChecked) {
                return false
            }
        }
        return true
    }

    private fun getCheckList(): List<AgentCustomSettledEntity> {
        checkList.clear()
        (adapter as AgentCustomSettledAdapter).data.forEach {
            if (it.isChecked) {
                checkList.add(it)
            }
        }
        return checkList
    }

    private fun count() {
        val list = (adapter as AgentCustomSettledAdapter).data
        // With no rows, the list and its divider are hidden.
        if (list == null || list.isEmpty()) {
            findViewById<View>(R.id.view_line).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        } else {
            findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        }
        // Shows the number of checked rows in brackets, for example "(3)".
        findViewById<TextView>(R.id.tv_select_number).text = "(${getCheckList().size})"
    }

    /**
     * 跳转结算明细
     */
    private fun setAgentCustomSettledCheck() {
        LogService.setAgentCustomSettledCheck(buildBody())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object :HttpObserver<AgentCustomSettledCheckResultEntity>(){
                    override fun onSucceed(data: AgentCustomSettledCheckResultEntity?) {
                        // Nothing happens unless the server returns a key; the key is passed on to
                        // AgentSettledActivity.
                        data?.key?.let { key->
                            var temporaryAgentRebateAmount = 0.0
                            // Narrowed rows add their temporary_settle_amount and whole rows add
                            // settle_amount. For example, a narrowed row at 40 and a whole row at
                            // 60 give 100.
                            agentLogDetails?.product_settle_amount = NumberUtils.toStringDecimal(getCheckList().sumByDouble { if (it.is_all == "0") NumberUtils.toDouble(it.temporary_settle_amount) else  NumberUtils.toDouble(it.settle_amount)})
                            agentLogDetails?.total_owner_commission = NumberUtils.toStringDecimal(getCheckList().sumByDouble { if (it.is_all == "0") NumberUtils.toDouble(it.temporary_owner_commission) else NumberUtils.toDouble(it.owner_commission) })
                            // The other amount is the sum of every selected other payment item.
                            agentLogDetails?.total_other_amount = NumberUtils.toStringDecimal(otherPaymentList.sumByDouble { NumberUtils.toDouble(it.amount) })
                            temporaryAgentRebateAmount = getCheckList().sumByDouble { if (it.is_all == "0") NumberUtils.toDouble(it.temporary_agent_rebate_amount) else NumberUtils.toDouble(it.agent_rebate_amount) }
                            // The nested sub and add calls give product amount minus owner
                            // commission minus other amount plus rebate. For example, 100 − 10 − 5
                            // + 3 = 88.
                            agentLogDetails?.total_settle_amount = NumberUtils.toStringDecimal(NumberUtils.add(
                                    NumberUtils.sub(NumberUtils.sub(agentLogDetails?.product_settle_amount,agentLogDetails?.total_owner_commission),agentLogDetails?.total_other_amount).toDouble(),
                                    temporaryAgentRebateAmount))
                            agentLogDetails?.agent_rebate_amount = NumberUtils.toStringDecimal(temporaryAgentRebateAmount)
                            // The detail entity goes on with the totals just written into it.
                            AgentSettledActivity.start(this@AgentCustomSettledActivity,agent_sell_id,agentLogDetails,key)
                        }
                    }
                })
    }

    /**
     * 自定义结算确认
     * @return
     */
    private fun buildBody(): AgentCustomSettledCheckBody {
        val requestBody = AgentCustomSettledCheckBody()
        requestBody.agent_sell_id = agent_sell_id
        requestBody.product_start_date = findViewById<TextView>(R.id.tv_start_time).text.toString()
        requestBody.product_end_date = findViewById<TextView>(R.id.tv_end_time).text.toString()
        // products is set only when rows are checked; the submit button's guard makes sure of this
        // on its path.
        if (getCheckList().isNotEmpty()) {
            val projectList = ArrayList<AgentCustomSettledCheckProductBody>()
            getCheckList().forEach {
                val requestProjectBody = AgentCustomSettledCheckProductBody()
                requestProjectBody.product_id = it.product_id
                requestProjectBody.board_id = it.board_id
                // Narrowed rows send their chosen sell, return, client and convert id lists; whole
                // rows send only is_all "1" with their product and board ids.
                if (it.is_all == "0") {
                    requestProjectBody.is_all = "0"
                    requestProjectBody.sell_ids = it.sell_ids
                    requestProjectBody.sell_return_ids = it.sell_return_ids
                    requestProjectBody.client_ids = it.client_ids
                    requestProjectBody.convert_ids = it.convert_ids
                } else {
                    requestProjectBody.is_all = "1"
                }
                projectList.add(requestProjectBody)
            }
            requestBody.products = projectList
        }

        if (otherPaymentList.isNotEmpty()) {
            val otherIds = ArrayList<String>()
            otherPaymentList.forEach {
                // Items with a null id are left out of other_ids.
                it.id?.let {
                    otherIds.add(it)
                }
            }
            requestBody.other_ids = otherIds
        }
        return requestBody
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                // 筛选条件返回
                4403 -> {
                    // A filter result replaces the search entity, and the list reloads with its
                    // product ids.
                    search = data?.getSerializableExtra("intent_search_entity") as AgentCustomSettledFilterEntity
                    onLoad(false)
                }

                // 代理商结算其他款项
                4103 -> {
                    val checkList = data?.getSerializableExtra("checkList") as ArrayList<AgentCustomSettleOtherEntity>?
                    otherPaymentList.clear()
                    checkList?.let {
                        otherPaymentList.addAll(checkList)
                    }
                    // The total is worked out here as the sum of the chosen items' amounts; an
                    // empty or missing list sums to 0.0.
                    findViewById<TextView>(R.id.tv_settle_amount).text = "¥ ${NumberUtils.toStringDecimal(otherPaymentList.sumByDouble { NumberUtils.toDouble(it.amount) })}"
                }

                // 订单单据返回
                4416 -> {
                    val settleEntity = data?.getSerializableExtra("settleEntity") as AgentCustomSettledEntity?
                    if ((adapter as AgentCustomSettledAdapter).data.size > initPosition && initPosition != -1) {
                        val item = (adapter as AgentCustomSettledAdapter).data[initPosition]
                        item?.let {
                            it.temporary_settle_number = settleEntity?.settle_number
                            it.temporary_settle_amount = settleEntity?.settle_amount
                            it.temporary_owner_commission = settleEntity?.owner_commission
                            it.temporary_agent_rebate_amount = settleEntity?.agent_rebate_amount
                            // The row becomes checked and narrowed, so buildBody sends its id
                            // lists and the totals use its temporary amounts.
                            it.isChecked = true
                            it.is_all = "0"
                            it.sell_ids = settleEntity?.sell_ids
                            it.sell_return_ids = settleEntity?.sell_return_ids
                            it.client_ids = settleEntity?.client_ids
                            it.convert_ids = settleEntity?.convert_ids
                            it.check_order_list = settleEntity?.check_order_list
                        }
                        adapter.notifyItemChanged(initPosition)
                        isSelectAll = isCheckedAll()
                        findViewById<ImageView>(R.id.iv_select).setImageResource(if (isSelectAll) R.mipmap.button_select_02 else R.mipmap.button_select_01)
                        count()
                    }
                }

                // 结算明细返回数据
                4377 -> {
                    // Passes the allSettled flag up and closes, so the caller's 4377 request gets
                    // the outcome.
                    val intent = Intent()
                    intent.putExtra("allSettled",data?.getBooleanExtra("allSettled",false) as Serializable?)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }
        }
    }
}
