package cn.solsarex.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.SettingsCommonGoodsAdapter
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 常用商品设置: the goods ticked as common (DataUtils' own and consignment check states) in their
 * order. Rows are dragged to reorder and tapped to remove; 完成 stores the list for the global
 * warehouse and returns RESULT_OK (request code 4151), so the sales screens reload it.
 */
class SettingsCommonGoodsActivity : ListActivity<SettingsCommonGoodsAdapter, Stock>() {

    /** Where each row sits in the check states: agent flag, outer key and inner key. */
    private val keys = HashMap<Stock, Triple<Boolean, String, String>>()

    override fun getToolbarTitle(): CharSequence = "常用商品"

    override fun onCreateAdapter(): SettingsCommonGoodsAdapter = SettingsCommonGoodsAdapter(list)

    override fun onCreateContentResId(): Int = R.layout.activity_common_plastic_basket_sort

    override fun onInit(savedInstanceState: Bundle?) {
        adapter.draggableModule.isDragEnabled = true
        findViewById<RoundTextView>(R.id.tv_complete).setOnClickListener {
            save()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        keys.clear()
        val stocks = ArrayList<Stock>()
        for ((agent, states) in listOf(false to DataUtils.getGoodsSelfTotalCheckStates(), true to DataUtils.getGoodsAgentTotalCheckStates())) {
            for ((outer, map) in states) {
                for ((inner, stock) in map) {
                    keys[stock] = Triple(agent, outer, inner)
                    stocks.add(stock)
                }
            }
        }
        onLoadSuccess(stocks)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        MaterialDialog.Builder(this)
                .content("确定将该商品移出常用商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    keys.remove(list.removeAt(position))
                    adapter.notifyDataSetChanged()
                }
                .show()
    }

    /** Rewrites both check states in the list's order, under the keys the goods had. */
    private fun save() {
        val self = DataUtils.getGoodsSelfTotalCheckStates()
        val agent = DataUtils.getGoodsAgentTotalCheckStates()
        self.clear()
        agent.clear()
        for (stock in list) {
            val (isAgent, outer, inner) = keys[stock] ?: continue
            (if (isAgent) agent else self).getOrPut(outer) { LinkedHashMap() }[inner] = stock
        }
        DataUtils.saveGoodsData(SpEntityUtil.getGlobalWarehouse()?.warehouse_id)
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, SettingsCommonGoodsActivity::class.java), 4151)
        }
    }
}
