/*
 * Lets the user pick unsettled extra charges for an agent sale, filtered by a date range and a
 * payment type, and hands the checked ones back to the caller. start opens the screen for a result
 * and passes the charges already chosen. Each onLoad fetches charges from LogService and
 * pre-checks those whose id appears in that passed list. Item clicks and the select-all row flip
 * isChecked on the adapter's entities. count then rebuilds checkList and refreshes the count and
 * total labels, and confirm returns checkList as the "checkList" extra with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettleOtherEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettleOtherListEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledPaymentTypeEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomSelectDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentSettledChargeSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

import kotlinx.android.synthetic.main.activity_agent_settled_charge_select.*

import java.io.Serializable

class AgentSettledChargeSelectActivity: ListActivity<AgentSettledChargeSelectAdapter, AgentCustomSettleOtherEntity>() {

    companion object {
        /**
         * The caller gets the result in onActivityResult under request code 4103. The passed list
         * travels as a Serializable extra and is read again on every onLoad.
         */
        fun start(context: Activity, agentSellId: String?, otherPaymentList: ArrayList<AgentCustomSettleOtherEntity>) {
            val intent = Intent(context, AgentSettledChargeSelectActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            intent.putExtra("otherPaymentList", otherPaymentList as Serializable)
            context.startActivityForResult(intent, 4103)
        }
    }

    private var agentSellId: String? = null
    private var isSelectAll: Boolean = false
    /**
     * Null until a type is picked; choosing the "全部" entry puts it back to null.
     */
    private var paymentType: String? = null
    /**
     * By default the range runs from the date 365 days back up to today; the pickers later replace
     * these with yyyy-MM-dd strings.
     */
    private var beginDate: String? = TimeUtil.getPastDate(365)
    private var endDate: String? = TimeUtil.getDate()

    /**
     * Reused buffer that getCheckList clears and refills with the same entity objects the adapter
     * holds, so it reflects the selection only as of the last count call.
     */
    private val checkList = ArrayList<AgentCustomSettleOtherEntity>()

    override fun getToolbarTitle(): CharSequence = "选择结算费用"

    override fun onCreateContentResId(): Int = R.layout.activity_agent_settled_charge_select

    override fun onCreateAdapter(): AgentSettledChargeSelectAdapter = AgentSettledChargeSelectAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        agentSellId = intent.getStringExtra("AGENT_SELL_ID")
        ll_type.setOnClickListener { getUnsettlePaymentType() }
        tv_start_time.text = beginDate
        tv_end_time.text = endDate
        // Picking a date stores it in both the label and beginDate, then reloads with
        // onLoad(false).
        tv_start_time.setOnClickListener { DateSelectUtils2(this, BooleanArray(6){ when(it){ 0, 1, 2 -> true else -> false
        } }, "yyyy-MM-dd").showDateDialog(tv_start_time.text.toString(), object : DateSelectUtils2.Listener {
            override fun onConfirm(data: String?) {
                tv_start_time.text = data
                beginDate = data
                onLoad(false)
            }
        }) }
        tv_end_time.setOnClickListener { DateSelectUtils2(this, BooleanArray(6){ when(it){ 0, 1, 2 -> true else -> false
        } }, "yyyy-MM-dd").showDateDialog(tv_end_time.text.toString(), object : DateSelectUtils2.Listener {
            override fun onConfirm(data: String?) {
                tv_end_time.text = data
                endDate = data
                onLoad(false)
            }
        }) }
        // Select-all flips its own flag rather than reading item state, then forces every item to
        // that state.
        rl_select_all.setOnClickListener {
            isSelectAll = !isSelectAll
            iv_select.setImageResource(if (isSelectAll) R.mipmap.button_select_02 else R.mipmap.button_select_01)
            setCheckedAll(isSelectAll)
            count()
        }
        // checkList is current here because count runs after every selection change.
        tv_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("checkList", (checkList as Serializable))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Without this registration onItemChildClick would never fire for the order number view.
        adapter.addChildClickViewIds(R.id.tv_common_num)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The caller's list is used, not selections made on this screen, so only ids the caller
        // passed come back pre-checked after a date or type change.
        val otherPaymentList: ArrayList<AgentCustomSettleOtherEntity> = intent.getSerializableExtra("otherPaymentList") as ArrayList<AgentCustomSettleOtherEntity>
        LogService.getUnsettleOtherList(agentSellId, beginDate, endDate, paymentType)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentCustomSettleOtherListEntity>() {
                    override fun onSucceed(data: AgentCustomSettleOtherListEntity?) {
                        if (data != null) {
                            // Matching is by id. For example, fetched ids 1, 2, 3 against passed
                            // ids 2, 5 check only id 2.
                            data.list.forEach {
                                otherPaymentList.forEach { i ->
                                    if (it.id == i.id){
                                        it.isChecked = true
                                    }
                                }
                            }
                            onLoadSuccess(data)
                        }
                        // Runs even when data is null, so the select-all icon and totals still
                        // refresh after an empty response.
                        isSelectAll = isCheckedAll()
                        iv_select.setImageResource(if (isSelectAll) R.mipmap.button_select_02 else R.mipmap.button_select_01)
                        count()
                    }
                })
    }

    /**
     * 条目点击，点击条目也切换选中状态
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position) as AgentCustomSettleOtherEntity
        // The flag is flipped on the entity itself. Select-all is then recomputed, so unchecking
        // one row turns the select-all icon off, and only that row is redrawn.
        item.isChecked = !item.isChecked
        isSelectAll = isCheckedAll()
        iv_select.setImageResource(if (isSelectAll) R.mipmap.button_select_02 else R.mipmap.button_select_01)
        count()
        adapter.notifyItemChanged(position)
    }

    private fun setCheckedAll(isChecked: Boolean) {
        // Reads the adapter's data, which is the same list handed to the adapter in
        // onCreateAdapter.
        val list = (adapter as AgentSettledChargeSelectAdapter).data
        list.forEach { it.isChecked = isChecked }
        adapter.notifyDataSetChanged()
    }

    private fun isCheckedAll() : Boolean {
        // An empty or null list counts as not all checked, so select-all stays off when nothing is
        // listed.
        if (list.isNullOrEmpty()) return false
        list.forEach { if (!it.isChecked) return false }
        return true
    }

    private fun count() {
        val list = (adapter as AgentSettledChargeSelectAdapter).data
        // With no items the divider and the list are hidden, but the count and total labels are
        // still refreshed to zero.
        if (list.isNullOrEmpty()) {
            view_line.visibility = View.GONE
            recycler_view.visibility = View.GONE
        } else {
            view_line.visibility = View.VISIBLE
            recycler_view.visibility = View.VISIBLE
        }

        // getCheckList rebuilds checkList here, and the total below reuses that same rebuilt list.
        tv_select_num.setText("已选支出类别：${getCheckList().size}")
        val totalAmount = NumberUtils.toStringDecimal(countTotalAmount(getCheckList()))
        tv_total_amount.setText(totalAmount.formatMoneyText())
    }

    private fun countTotalAmount(checkList: List<AgentCustomSettleOtherEntity>) : Double {
        var totalAmount: Double = 0.0
        checkList.forEach { totalAmount += NumberUtils.toDouble(it.amount) }
        return totalAmount
    }

    private fun getCheckList() : List<AgentCustomSettleOtherEntity> {
        // Clearing first keeps the selection from piling up across calls; entries keep the
        // adapter's order.
        checkList.clear()
        (adapter as AgentSettledChargeSelectAdapter).data.forEach {
            if (it.isChecked) {
                checkList.add(it)
            }
        }
        return checkList
    }

    private fun getUnsettlePaymentType() {
        // Types are fetched again on every tap of the type row instead of being cached.
        LogService.getUnsettlePaymentType(agentSellId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentCustomSettledPaymentTypeEntity>>(){
                    override fun onSucceed(t: ListData<AgentCustomSettledPaymentTypeEntity>?) {
                        t?.list?.let { allList ->
                            AgentCustomSettledPaymentTypeEntity().apply {
                                // Inserted at index 0 with a null id, so the dialog's first row
                                // clears the type filter.
                                payment_type_id = null
                                payment_type_name = "全部"
                            }.let { allList.add(0, it) }
                            showTypeSelectPop(allList)
                        }
                    }
                })
    }

    @Suppress("UNCHECKED_CAST")
    private fun showTypeSelectPop(otherListEntity: List<AgentCustomSettledPaymentTypeEntity>) {
        val commonFilterList = ArrayList<CommonFilterSelectEntity>()
        otherListEntity.forEach {
            CommonFilterSelectEntity().apply {
                id = it.payment_type_id
                name = it.payment_type_name
            }.let { commonFilterList.add(it) }
        }
        // The current paymentType is passed in, and the returned index maps into commonFilterList,
        // which keeps the same order as the fetched list.
        val dialog = BottomSelectDialog(this, "支出类别", commonFilterList, paymentType)
        dialog.setListener(object : BottomSelectDialog.Listener {
            override fun onSelect(index: Int) {
                val typeChoose = commonFilterList[index]
                // Picking a type updates the filter and label, then reloads with onLoad(false).
                paymentType = typeChoose?.id
                tv_type.text = typeChoose?.name
                onLoad(false)
            }
        })
        dialog.show()
    }

    override fun isOpenResumeLoad() = false

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.tv_common_num -> {
                // The sale detail screen opens only when the row carries a non-empty sell_id;
                // otherwise the tap does nothing.
                if (!list[position].sell_id.isNullOrEmpty()) {
                    SalesDetailActivity.startActivity(this, list[position].sell_id, false)
                }
            }
        }
    }

}
