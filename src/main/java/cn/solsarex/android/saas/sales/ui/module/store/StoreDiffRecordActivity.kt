/*
 * Shows the weight-adjustment records for one order. A caller starts it through star with an order
 * id, which onCreate stores in order_id before anything else runs. Each onResume calls load, which
 * fetches the records for that id from StoreService, writes the total weight difference and total
 * amount, and replaces the list rows. Tapping a row opens StoreDiffDetailActivity for that row's
 * diff_id.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreDiffByOrderResult
import cn.solsarex.android.saas.sales.entity.StoreDiffByOrderResultItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.widget.StoreDiffRecordAdapter
import cn.solsarex.android.saas.sales.util.UnitUtils

class StoreDiffRecordActivity : ToolbarActivity() {

    var order_id = ""
    var adapter: StoreDiffRecordAdapter? = null

    companion object {
        /**
         * The id is put under the key "order_id", the same key onCreate reads, so both sides must
         * keep the key in step.
         */
        fun star(context: Activity, order_id: String?) {
            val intent = Intent(context, StoreDiffRecordActivity::class.java)
            intent.putExtra("order_id", order_id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_diff_record)
        // This must be set before onResume calls load, since load sends this id; a missing extra
        // becomes an empty string rather than null.
        order_id = intent?.getStringExtra("order_id") ?: ""
        initView()
    }

    fun initToolBarView() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        contentView.setBackgroundColor(Color.parseColor("#F3F4F6"))
        contentView.findViewById<View>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        contentView.findViewById<TextView>(R.id.tv_title).text = "调整重量记录"
        setToolbarContainer(contentView)
    }

    fun initView() {
        initToolBarView()
        findViewById<TextView>(R.id.tv_total_weight_title).text = "合计重量差(${UnitUtils.getWeightUnit()})"
        findViewById<RecyclerView>(R.id.rv_record).layoutManager = LinearLayoutManager(this)
        // The list starts empty and is filled only when load succeeds.
        adapter = StoreDiffRecordAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.rv_record).adapter = adapter
        // The cast holds because load fills the adapter only from data.list, whose rows are
        // StoreDiffByOrderResultItem.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as StoreDiffByOrderResultItem
            StoreDiffDetailActivity.star(this, item.diff_id)
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate fetches the records again each time the screen
        // returns to the foreground, such as after leaving the detail screen.
        load()
    }

    fun load() {
        StoreService.getDiffListByOrderId(order_id)
            .compose(ResponseTransformer.transform())
            .compose(this.bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDiffByOrderResult>() {
                override fun onSucceed(data: StoreDiffByOrderResult?) {
                    // When data is null, the totals and rows from the previous load stay on
                    // screen.
                    if (data != null) {
                        findViewById<TextView>(R.id.tv_total_weight).text = NumberUtils.toStringDecimal(data.total.total_diff_weight)
                        findViewById<TextView>(R.id.tv_total_amount).text = NumberUtils.toStringDecimal(data.total.total_diff_amount).formatMoneyText(false)
                        adapter?.setNewData(data.list?.toMutableList())
                        adapter?.notifyDataSetChanged()
                    }
                }
            })
    }
}
