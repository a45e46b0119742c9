/*
 * Shows one stock loss order read-only. onCreate wires an initially empty goods list, then
 * observes StockLossService.getStockLossDetailData for the "loss_id" extra that start put there.
 * Each non-null detail goes to updateView, which writes the header views and swaps the goods list
 * in with setNewInstance. Null text fields appear as their label with nothing after it.
 */
package cn.solsarex.android.saas.sales.ui.module.loss

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockLossDetail
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.StockLossService
import cn.solsarex.android.saas.sales.ui.widget.LossGoodCartAdapter

/**
 * Read-only view of one stock loss order, loaded by loss_id.
 */
class StockLossDetailActivity : ToolbarActivity() {

    companion object {
        /**
         * The context may be null; the intent is then built but nothing starts. The "loss_id" key
         * must match the one onCreate reads.
         */
        fun start(context: Context?, lossId: String) {
            val intent = Intent(context, StockLossDetailActivity::class.java)
            intent.putExtra("loss_id", lossId)
            context?.startActivity(intent)
        }
    }

    /**
     * Created empty along with the activity so the RecyclerView has an adapter before the detail
     * arrives.
     */
    private val goodsAdapter = LossGoodCartAdapter(ArrayList())

    override fun getToolbarTitle(): CharSequence = "报损详情"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_loss_detail)
        val rvGoods = findViewById<RecyclerView>(R.id.rv_goods)
        rvGoods.layoutManager = LinearLayoutManager(this)
        rvGoods.adapter = goodsAdapter
        // Observation is tied to this activity; a null detail leaves the screen as laid out.
        StockLossService.getStockLossDetailData(intent.getStringExtra("loss_id")).observe(this) { detail ->
            detail?.let { updateView(it) }
        }
    }

    private fun updateView(detail: StockLossDetail) {
        findViewById<TextView>(R.id.tv_order_no).text = "单号：" + (detail.order_no ?: "")
        val tvState = findViewById<TextView>(R.id.tv_state)
        tvState.text = detail.stateText
        // stateColor must parse as a colour, or Color.parseColor throws.
        tvState.setTextColor(Color.parseColor(detail.stateColor))
        findViewById<TextView>(R.id.tv_warehouse).text = "仓库：" + (detail.warehouse_name ?: "")
        findViewById<TextView>(R.id.tv_date).text = "业务日期：" + (detail.tdate ?: "")
        findViewById<TextView>(R.id.tv_create_user).text = "提交人：" + (detail.create_user_name ?: "")
        // The package count comes first, then the amount, as "合计：" + count + "件  ¥" + amount.
        findViewById<TextView>(R.id.tv_total).text = "合计：" + NumberUtils.toStringDecimal(detail.total_package) + "件  ¥" + NumberUtils.toStringDecimal(detail.total_amount)
        findViewById<TextView>(R.id.tv_note).text = "备注：" + (detail.note ?: "")
        // Replaces the adapter's data with the order's product list.
        goodsAdapter.setNewInstance(detail.products)
    }
}
