/*
 * Lists a supplier's log records as checkable rows next to a separate opening-balance checkbox,
 * keeps a running count and total of what is ticked, and on confirm passes the ticked amounts on
 * to SupplierLogPayActivity. Pages load through onLoad, and only the first page sets the opening
 * balance. Every toggle path (row tap, opening-balance row, select-all) ends in the same steps:
 * recompute the select-all state, then call count(). The isItemClick flag lets those steps turn
 * select-all off without its listener unticking everything.
 */
package cn.solsarex.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MultiDebitNote
import cn.solsarex.android.saas.sales.entity.SupplierDetailSearch
import cn.solsarex.android.saas.sales.entity.SupplierLogDetail
import cn.solsarex.android.saas.sales.entity.SupplierLogDetailEntity
import cn.solsarex.android.saas.sales.service.SupplierLogService
import cn.solsarex.android.saas.sales.ui.widget.SupplierLogDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_supplier_log_pay_select.*

class SupplierLogPaySelectActivity : PullToRefreshActivity<SupplierLogDetailAdapter, SupplierLogDetail>() {

    // Read from the "object_id" extra; used for both the list request and the payment screen.
    private var supplierId: String? = null

    // Set only from the first page's stat. It is added to the total, and sent as a note with id
    // "0", whenever cb_initial is ticked.
    private var initBalanceAmount: Double = 0.0
    // Replaced in onInit by the caller's search entity, with its shop fields overwritten from
    // stored preferences.
    private var search: SupplierDetailSearch = SupplierDetailSearch()

    // Reused buffer that getCheckList() clears and refills, so it reflects the ticks as of the
    // last count() or confirm.
    private val checkList = ArrayList<SupplierLogDetail>()

    // Set when a single uncheck turns "select all" off, so its listener does not clear every item
    private var isItemClick = false

    companion object {
        /**
         * Extras use the same keys onInit reads back; request code 4375 is what onActivityResult
         * matches.
         */
        fun start(context: Activity, supplierId: String?, supplierName: String?, searchEntity: SupplierDetailSearch?) {
            val intent = Intent(context, SupplierLogPaySelectActivity::class.java)
            intent.putExtra("object_id", supplierId)
            intent.putExtra("supplierName", supplierName)
            intent.putExtra("intent_search_entity", searchEntity)
            context.startActivityForResult(intent, 4375)
        }
    }

    override fun onCreateAdapter(): SupplierLogDetailAdapter {
        // Built on the base class's list, with isSelect turned on.
        return SupplierLogDetailAdapter(list).apply {
            isSelect = true
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "按单付款"
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_supplier_log_pay_select
    }

    override fun onInit(savedInstanceState: Bundle?) {
        supplierId = intent.getStringExtra("object_id")
        search = intent.getSerializableExtra("intent_search_entity") as SupplierDetailSearch
        search.shop_id = SpUtils.getString("sp_shop_id")
        search.shop_name = SpUtils.getString("sp_shop_name")

        // Setting cb_initial here also fires its change listener below, so select-all and the
        // totals are already updated before the lines that follow run.
        ll_initial.setOnClickListener {
            cb_initial.isChecked = !cb_initial.isChecked
            if (cb_select_all.isChecked && !cb_initial.isChecked) {
                isItemClick = true
            }
            cb_select_all.isChecked = isCheckedAll()
            count()
        }

        cb_initial.setOnCheckedChangeListener { _, isChecked ->
            if (cb_select_all.isChecked && !isChecked) {
                isItemClick = true
            }
            cb_select_all.isChecked = isCheckedAll()
            count()
        }

        // A consumed isItemClick means select-all was cleared by one untick and must not clear the
        // rest. Example: three ticked rows with select-all on; untick one, the flag is set, and
        // this listener resets it and returns, so two rows stay ticked.
        cb_select_all.setOnCheckedChangeListener { _, isChecked ->
            if (isItemClick) {
                isItemClick = false
                return@setOnCheckedChangeListener
            }

            setCheckedAll(isChecked)

            count()
        }

        btn_confirm.setOnClickListener {
            // Confirm needs the opening balance or at least one record ticked.
            if (!cb_initial.isChecked && checkList.size == 0) {
                ToastUtils.showShort("请选择结算单据!")
                return@setOnClickListener
            }

            // Rebuilds checkList, so the loop below sends the current selection.
            val totalAmount = countTotalAmount(getCheckList())
            val notes = ArrayList<MultiDebitNote>()

            if (cb_initial.isChecked) {
                val initNote = MultiDebitNote()
                initNote.id = "0"
                initNote.pay_amount = NumberUtils.toStringDecimal(initBalanceAmount)
                notes.add(initNote)
            }

            for (goods in checkList) {
                val note = MultiDebitNote()
                note.id = goods.id
                note.pay_amount = goods.amount_topay
                notes.add(note)
            }

            SupplierLogPayActivity.start(this, supplierId, intent.getStringExtra("supplierName"),
                true, totalAmount, notes, false)
        }
    }

    // Rows are updated before cb_initial, because changing cb_initial runs its listener, which
    // calls isCheckedAll() and must already see the new row states.
    private fun setCheckedAll(isChecked: Boolean) {
        for (data in adapter.data) {
            data.isChecked = isChecked
        }
        cb_initial.isChecked = isChecked
        adapter.notifyDataSetChanged()
    }

    // With no rows loaded, the result depends only on cb_initial.
    private fun isCheckedAll(): Boolean {
        for (data in list) {
            if (!data.isChecked) {
                return false
            }
        }
        if (!cb_initial.isChecked) {
            return false
        }

        return true
    }

    private fun count() {
        // The opening balance counts as one extra entry: two rows plus the balance gives a count
        // of 3.
        SpanUtil.setOneTextColorAndSize(this, tv_select_num,
            String.format("已选%s单", if (cb_initial.isChecked) getCheckList().size + 1 else getCheckList().size),
            "选", "单", R.style.tvStyleFive, R.style.tvStyleNine)

        tv_total_amount.text = String.format("¥%.2f", countTotalAmount(getCheckList()))
    }

    // Example: rows at "100.5" and "20" with a ticked balance of 30 give 150.5, shown by count()
    // as ¥150.50.
    private fun countTotalAmount(checkList: List<SupplierLogDetail>): Double {
        var total = 0.0
        for (item in checkList) {
            total += NumberUtils.toDouble(item.amount_topay)
        }
        if (cb_initial.isChecked) {
            total += initBalanceAmount
        }
        return total
    }

    // Returns the shared field itself, so a later call changes a list a caller still holds.
    private fun getCheckList(): List<SupplierLogDetail> {
        checkList.clear()
        for (data in adapter.data) {
            if (data.isChecked) {
                checkList.add(data)
            }
        }
        return checkList
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // Requests pages of 200 records from the page start given by listData.
        SupplierLogService.getSupplierDetailList(start, 200, supplierId, null, "1", null, search)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SupplierLogDetailEntity>() {
                override fun onSucceed(t: SupplierLogDetailEntity?) {
                    if (t != null) {
                        // The opening balance is read only with the first page.
                        if (start == 0) {
                            t.stat?.let {
                                initBalanceAmount = NumberUtils.toDouble(it.init_amount)
                                tv_initial_balance.text = "期初余额：¥ " + NumberUtils.toStringDecimal(it.init_amount)
                            }
                        }
                        if (t.list.isNullOrEmpty()) {
                            swipeRefreshLayout.isRefreshing = false
                        }
                        // Stamps the page start on the result before handing it to the base class.
                        t.start = start
                        onLoadSuccess(t)
                        // If the loaded page leaves the selection incomplete, the flag stops the
                        // select-all listener from unticking what is already ticked.
                        if (cb_select_all.isChecked && !isCheckedAll()) {
                            isItemClick = true
                        }
                        cb_select_all.isChecked = isCheckedAll()
                        count()
                    }
                }

                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        val item = adapter.getItem(position) as SupplierLogDetail
        // Toggles the row, then follows the same flag-and-recount steps as the checkbox listeners.
        item.isChecked = !item.isChecked

        if (cb_select_all.isChecked && !item.isChecked) {
            isItemClick = true
        }
        cb_select_all.isChecked = isCheckedAll()

        count()

        // Redraws only the tapped row.
        adapter.notifyItemChanged(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Only an OK result for request 4375 closes this screen, passing RESULT_OK back to whoever
        // called start().
        if (requestCode == 4375) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
