/*
 * Shows the held orders kept in SpEntityUtil, newest first, and lets the user search them by
 * customer or product name, delete one after confirming, open one for entry, or start a new order.
 * onLoad reads the stored list, reverses it, flags incomplete orders, keeps the full list in list
 * and gives the adapter a separate copy. Search and delete both work from that full list, and
 * delete writes it back in stored order. The activity registers with EventBus in onInit and
 * unregisters in onDestroy, and a successful DesignatesSuccessEvent reloads everything from
 * storage.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.inputmethod.EditorInfo

import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DesignatesSuccessEvent
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.ui.module.order_new.good.GoodsListActivityNew
import cn.solsarex.android.saas.sales.ui.view.dialog.DesignatesDeleteDialog
import cn.solsarex.android.saas.sales.ui.widget.DesignatesAdapter
import cn.solsarex.android.saas.sales.util.BigDecimalUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.TransformUtil

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_designates.*

class DesignatesActivity : ProgressActivity() {

    // Must be assigned in onInit before onLoad or any listener uses it, or lateinit access throws.
    private lateinit var designatesAdapter: DesignatesAdapter

    // The full unfiltered list in display order, used as the source for every search and delete;
    // it stays null until onLoad runs.
    private var list: List<ParallelOrder>? = null

    override fun onInit(savedInstanceState: Bundle?) {

        EventBus.getDefault().register(this)
        toolbar.title = "挂单列表"
        et_search.hint = "搜索客户名称,商品名称"

        recycler_view.layoutManager = LinearLayoutManager(this)
        designatesAdapter = DesignatesAdapter()
        recycler_view.adapter = designatesAdapter

        // The position is an index into the adapter's current data, which may be a filtered subset
        // of list.
        designatesAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ParallelOrder?

            when (view.id) {
                R.id.iv_delete -> {
                    // If item is null, the name and date are formatted as "null".
                    val deleteInfo = String.format("是否确定删除挂单?\n客户：%s  %s", item?.customName, item?.let { TimeUtil.longToDate(it.createTime) })
                    val dialog = DesignatesDeleteDialog.newInstance(deleteInfo)
                    dialog.rightListener = object : DesignatesDeleteDialog.PositiveListener {
                        override fun OnClick() {
                            // Works on a copy of the displayed data. The position is an index in
                            // display order, so it is removed from this copy directly.
                            val list = ArrayList(designatesAdapter.data)
                            list.removeAt(position)
                            designatesAdapter.setNewData(list)
                            // The full search source drops the deleted order as well
                            this@DesignatesActivity.list = this@DesignatesActivity.list?.filter { it !== item }
                            // Saves the full list in stored order, which is the reverse of how the
                            // adapter shows it.
                            SpEntityUtil.setParallelOrderList(this@DesignatesActivity.list.orEmpty().reversed())
                        }
                    }
                    // The order is removed only when the dialog's positive listener fires;
                    // dismissing the dialog leaves everything unchanged.
                    dialog.show(supportFragmentManager, "dialog")
                }
                // The order's createTime is passed to the entry screen to identify which held
                // order to open.
                R.id.tv_entry_detail -> SalesOrderActivity_New.startActivity(this, item?.createTime)
            }
        }
        rl_new_order.setOnClickListener { GoodsListActivityNew.startActivity(this) }

        // Returns true only for non-empty text that parses as a Double; a parse failure is caught
        // and returns false.
        fun String?.isNumber(): Boolean {
            return try {
                this?.isNotEmpty() == true && this.toDouble() != null
            } catch (e: Exception) {
                return false
            }
        }
        // IME_NULL covers the Enter key from a hardware keyboard, and IME_ACTION_SEARCH covers the
        // soft keyboard's search key.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty query restores a copy of the full list, so later edits to the adapter's
                // data leave list untouched.
                if (v.text.isNullOrEmpty()) {
                    designatesAdapter.setNewData(list?.toMutableList())
                } else {
                    // Keep orders whose customer name or any product name contains the search text
                    designatesAdapter.setNewData(list?.filterIndexed { _, parallelOrder ->
                        val salesOrder = JsonUtils.parse(parallelOrder.salesOrderJson, SalesOrder::class.java)
                        val containsCustomName = parallelOrder.customName?.contains(v.text.toString()) == true
                        val containsName = run {
                            var ret = false
                            salesOrder.products.forEach { salesOrderProduct ->
                                if (salesOrderProduct.name?.contains(v.text.toString()) == true) {
                                    ret = true
                                }
                            }

                            ret
                        }

                        containsCustomName || containsName
                    }?.toMutableList())
                }
            }

            // Returning false leaves the event unconsumed, so the editor's default action handling
            // still runs.
            false
        }
    }

    override fun onLoad() {
        // Storage holds orders oldest first, so stored [A, B, C] is shown as [C, B, A].
        val list = SpEntityUtil.parallelOrderList.reversed()
        list.forEach { item ->
            val order = JsonUtils.parse(item.salesOrderJson, SalesOrder::class.java)
            // An order is incomplete if any product lacks a positive package count or weight
            var isValue = true
            // The product type decides which quantity is checked. Fixed and fixed multi-unit
            // products need packageValue above 0, while calibration and bulk products need weight
            // above 0. For example, a bulk product with weight 0 marks the order incomplete.
            order.products.forEach { salesOrderProduct ->
                if (TransformUtil.isFixed(salesOrderProduct.ifFixed) && BigDecimalUtils.lessOrEqualsOther(salesOrderProduct.packageValue, 0)) {
                    isValue = false
                } else if (TransformUtil.isFixedMultiUnit(salesOrderProduct.ifFixed) && BigDecimalUtils.lessOrEqualsOther(salesOrderProduct.packageValue, 0)) {
                    isValue = false

                } else if (TransformUtil.isCalibration(salesOrderProduct.ifFixed) && BigDecimalUtils.lessOrEqualsOther(salesOrderProduct.weight, 0)) {
                    isValue = false
                } else if (TransformUtil.isBulk(salesOrderProduct.ifFixed) && BigDecimalUtils.lessOrEqualsOther(salesOrderProduct.weight, 0)) {
                    isValue = false
                }
            }
            // The flag is set only on these loaded objects and is not written back to storage
            // here.
            item.incomplete = !isValue
        }
        // The adapter gets its own copy, so its later filtering or removals never change this
        // list.
        this.list = list.toMutableList()
        designatesAdapter.setNewData(this.list?.toMutableList())
    }

    // EventBus calls this on the main thread because of the onEventMainThread naming convention.
    // It reloads from storage only when the event reports success.
    fun onEventMainThread(event: DesignatesSuccessEvent) {
        if (event.success) {
            onLoad()
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_designates
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the register call in onInit, so a destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this)
    }
}
