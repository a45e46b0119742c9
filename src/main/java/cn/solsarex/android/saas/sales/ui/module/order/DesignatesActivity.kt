/*
 * Shows the locally stored parallel orders as a list that the user can search, delete from or
 * open, and also starts new orders. onLoad reads the stored list from SpEntityUtil, reverses it
 * for display, flags orders with missing quantities and applies the current search text before
 * handing the result to DesignatesAdapter. The field list keeps every loaded order, while the
 * adapter shows only the filtered subset. A DesignatesSuccessEvent with success set reloads
 * everything through onLoad.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearEditText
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DesignatesActivity : ProgressActivity(){
    private lateinit var designatesAdapter: DesignatesAdapter
    /**
     * Every loaded order, in the reverse of their stored order. It is null until onLoad runs, or
     * when nothing is stored.
     */
    private var list: MutableList<ParallelOrder>? = null

    override fun onInit(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so reload events arrive only while the
        // activity exists.
        EventBus.getDefault().register(this)
        toolbar.setTitle("挂单列表")
        var et_search = findViewById<ClearEditText>(R.id.et_search)
        et_search.setHint("搜索客户名称,商品名称")
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this)
        designatesAdapter = DesignatesAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = designatesAdapter
        designatesAdapter.addChildClickViewIds(R.id.iv_delete, R.id.tv_entry_detail)
        designatesAdapter.setOnItemChildClickListener { adapter, view, position ->
            var data = adapter.getItem(position) as ParallelOrder?
            if (view.id == R.id.iv_delete) {
                //删除挂单信息
                var content = String.format("是否确定删除挂单?\n客户：%s  %s", data?.customName,
                    data?.createTime?.let { TimeUtil.longToDate(it) })
                val dialog = DesignatesDeleteDialog.newInstance(content)
                dialog.setRightListener(object : DesignatesDeleteDialog.PositiveListener {
                    override fun OnClick() {
                        // position indexes the adapter's possibly filtered rows, not list, so the
                        // stored entry is found by matching createTime. Every entry that shares
                        // that createTime is removed.
                        if (designatesAdapter.data.size > position) {
                            var iterator = list?.iterator()
                            while (iterator?.hasNext() == true) {
                                val id = iterator.next().createTime
                                if (id == designatesAdapter.data[position]?.createTime) {
                                    iterator.remove()
                                }
                            }
                        }
                        // Copying gives the adapter a new list instead of the one it already
                        // holds.
                        var data = ArrayList<ParallelOrder?>(designatesAdapter.data)
                        data.removeAt(position)
                        // After the rows refresh, list is reversed back before saving, so the
                        // stored order stays as it was loaded.
                        designatesAdapter.setNewData(data)

                        //重写sp中的数据
                        list?.let { SpEntityUtil.setParallelOrderList(it.reversed().toMutableList()) }

                    }
                })
                dialog.show(supportFragmentManager, "dialog")
            } else if (view.id == R.id.tv_entry_detail){

                // createTime is the value used to identify which stored order to open.
                SalesOrderActivityNew.startActivity(this@DesignatesActivity, data?.createTime)

            }
        }
        //添加订单
        findViewById<RelativeLayout>(R.id.rl_new_order).setOnClickListener {

            GoodsListActivityNew.startActivity(this@DesignatesActivity)

        }

        //搜索
        var isNumeric = { str: String? ->
            var flag = true
            try {
                if (str == null || str.isEmpty()) {
                    flag = false
                } else {
                    str.toDouble()
                }
            } catch (e: Exception) {
                flag = false
            }
            flag
        }
        // Filtering runs on the search action or IME_NULL. Returning false in every branch leaves
        // the event unconsumed.
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The soft keyboard's search action comes without a key event, so filtering does
                // not wait for one.
                if (v.text.isNullOrEmpty()){
                    // Empty search text shows a copy of the whole list without parsing any order
                    // JSON.
                    var newList = ArrayList<ParallelOrder?>()
                    list?.let { newList.addAll(it) }
                    designatesAdapter.setNewData(newList)
                    return@setOnEditorActionListener false
                }
                // Each order's salesOrderJson is parsed on every search. An order matches when its
                // customName or any product name contains the typed text.
                var filterList = list?.filter {
                    var salesOrder = JsonUtils.parse(it.salesOrderJson, SalesOrder::class.java)
                    var nameMatches = it.customName?.contains(v.text.toString())
                    var productMatches = salesOrder.products.any { product ->
                        product.name?.contains(v.text.toString()) == true
                    }
                    return@filter nameMatches == true || productMatches
                }
                designatesAdapter.setNewData(filterList?.toMutableList())
            }
            return@setOnEditorActionListener false
        }
    }

    override fun onLoad() {
        // Display order is the reverse of storage order, and the delete path relies on this when
        // it writes back.
        list = SpEntityUtil.parallelOrderList?.reversed()?.toMutableList()
        list?.forEach {
            var salesOrder = JsonUtils.parse(it.salesOrderJson, SalesOrder::class.java)
            var flag = true
            salesOrder.products.forEach {
                // && binds tighter than ||, so each kind taken from ifFixed is checked on its own
                // field. Fixed and fixed multi-unit kinds use packageValue, while calibration and
                // bulk kinds use weight, each compared against 0. For example, one bulk product
                // with weight 0 marks the whole order incomplete.
                if (TransformUtil.isFixed(it.ifFixed) && BigDecimalUtils.lessOrEqualsOther(
                        it.packageValue,
                        0
                    ) ||
                    TransformUtil.isFixedMultiUnit(it.ifFixed) && BigDecimalUtils.lessOrEqualsOther(
                        it.packageValue,
                        0
                    ) ||
                    TransformUtil.isCalibration(it.ifFixed) && BigDecimalUtils.lessOrEqualsOther(
                        it.weight,
                        0
                    ) ||
                    TransformUtil.isBulk(it.ifFixed) && BigDecimalUtils.lessOrEqualsOther(
                        it.weight,
                        0
                    )
                ) {
                    flag = false
                }
            }
            // incomplete is recomputed on every load, so an order that has been edited and saved
            // loses the flag once its quantities are filled.
            it.incomplete = !flag
        }
        var et_search = findViewById<ClearEditText>(R.id.et_search)
        // The current search text is applied again, so a reload keeps the filter. With empty text,
        // contains("") is true for any non-null string, so only orders with a null customName and
        // no named product drop out.
        val v = et_search.text.toString()
        var filterList = list?.filter {
            var salesOrder = JsonUtils.parse(it.salesOrderJson, SalesOrder::class.java)

            //商品条件
            var productMatches = salesOrder.products.any { product ->
                product.name?.contains(v) == true
            }

            var nameMatches = it.customName?.contains(v)

            return@filter nameMatches == true || productMatches
        }

        designatesAdapter.setNewData(filterList?.toMutableList())

    }


    /**
     * Delivery on the main thread lets onLoad update the views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DesignatesSuccessEvent) {
        // Events with success false are ignored, and the displayed list stays as it is.
        if (event.success) {
            onLoad()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_designates

    }
}
