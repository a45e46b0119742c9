/*
 * Reads the parked orders from SpEntityUtil.parallelOrderList on every load and keeps those whose
 * customer name, or any product name, contains the search text. createTime serves as each parked
 * order's key: a delete removes entries with that time, and opening an order passes that time to
 * SalesBrevityGoodListActivity. Each keystroke, and each delete confirmed in the dialog, calls
 * onLoad to rebuild the list.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.DesignatesDeleteDialog
import cn.solsarex.android.saas.sales.ui.widget.DesignatesAdapter
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.TimeUtil

/**
 * Parked (挂单) orders of the quick sales screen, newest first. A row opens again in
 * SalesBrevityGoodListActivity by its createTime or is deleted; the search filters by customer or
 * product name.
 */
class SalesBrevityDesignatesActivity : ProgressActivity() {
    /**
     * Holds a nullable ParallelOrder list that onLoad replaces whole each time.
     */
    private val designatesAdapter = DesignatesAdapter()

    override fun onCreateContentResId(): Int = R.layout.activity_designates

    override fun onInit(savedInstanceState: Bundle?) {
        toolbar.title = "挂单列表"
        val etSearch = findViewById<ClearEditText>(R.id.et_search)
        etSearch.hint = "搜索客户名称,商品名称"
        etSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                onLoad()
            }
        })
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = designatesAdapter
        designatesAdapter.addChildClickViewIds(R.id.iv_delete, R.id.tv_entry_detail)
        designatesAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as ParallelOrder? ?: return@setOnItemChildClickListener
            if (view.id == R.id.iv_delete) {
                val content = String.format("是否确定删除挂单?\n客户：%s  %s", data.customName,
                        TimeUtil.longToDate(data.createTime))
                val dialog = DesignatesDeleteDialog.newInstance(content)
                dialog.setRightListener(object : DesignatesDeleteDialog.PositiveListener {
                    override fun OnClick() {
                        // Rewrites the stored list without every entry that has this createTime,
                        // so two parked orders with the same time would both be removed.
                        SpEntityUtil.setParallelOrderList(SpEntityUtil.parallelOrderList.filter { it.createTime != data.createTime })
                        onLoad()
                    }
                })
                dialog.show(supportFragmentManager, "dialog")
            } else if (view.id == R.id.tv_entry_detail) {
                // Opens the parked order by its createTime; rl_new_order opens the same screen
                // without a time.
                SalesBrevityGoodListActivity.startActivity(this, data.createTime)
            }
        }
        findViewById<RelativeLayout>(R.id.rl_new_order).setOnClickListener {
            SalesBrevityGoodListActivity.startActivity(this)
        }
    }

    override fun onLoad() {
        val word = findViewById<ClearEditText>(R.id.et_search).text.toString()
        // reversed flips the stored order so the most recently stored entry shows first. The
        // product check parses each order's salesOrderJson again on every load and every
        // keystroke.
        val list = SpEntityUtil.parallelOrderList.reversed().filter {
            val salesOrder = JsonUtils.parse(it.salesOrderJson, SalesOrder::class.java)
            // The match is case sensitive, and a null customer or product name counts as no match.
            it.customName?.contains(word) == true || salesOrder.products.any { product -> product.name?.contains(word) == true }
        }
        designatesAdapter.setNewData(list.toMutableList<ParallelOrder?>())
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SalesBrevityDesignatesActivity::class.java))
        }
    }
}
