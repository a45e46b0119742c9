/*
 * Shows Stock items in a grid, with a fixed tag, an agent marker, a name label and a checked
 * marker on each item. Agent stock is labelled with its container and owner, and other stock with
 * its batch number. An item counts as checked when its key from getRightKey is present in
 * checkStates. setCheckStates swaps that map without refreshing, so callers must notify afterwards
 * for visible items to change.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.LinkedHashMap

class CommonRightAdapter(
    data: MutableList<Stock>?,
    private var checkStates: LinkedHashMap<String, Stock>,
) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_grid_common_right, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Stock) {

        val rtvFixedTick = holder.getView<RoundTextView>(R.id.rtvFixedTick)
        val ivWch =  holder.getView<ImageView>(R.id.iv_wch)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val checkBox = holder.getView<CheckBox>(R.id.checkBox)
        val ivCheck = holder.getView<ImageView>(R.id.iv_check)

        // ifFixed is passed to GoodUtil along with the tag view.
        GoodUtil.setGoodFix(context, item.ifFixed, rtvFixedTick)
        // The marker shows only for agent stock, matching the label branch below.
        ivWch.visibility = if(item.isAgent()) View.VISIBLE else View.GONE

        if(item.isAgent()){
            //代采
            tvName.text = "${item.name!!.trim()}  ${item.container_no}  ${item.owner_name}"
        }else{
            //自采
            tvName.text = "${item.name!!.trim()}  ${item.batch_number}"
        }

        val key = getRightKey(item)
        // The checkbox holds the checked state, and ivCheck mirrors it on every bind, so recycled
        // items are reset.
        checkBox.isChecked = checkStates[key] != null
        if (checkBox.isChecked){
            ivCheck.visibility = View.VISIBLE
        } else {
            ivCheck.visibility = View.GONE
        }

    }

    /**
     * Visible items keep their old checked display until they are rebound.
     */
    fun setCheckStates(checkStates: LinkedHashMap<String, Stock>) {
        this.checkStates = checkStates
    }

    /**
     * The key is the container or batch number followed directly by product_id. For example,
     * container_no "C1" and product_id 7 give "C17".
     */
    private fun getRightKey(stock: Stock): String {
        return if (stock.isAgent()) {
            //代采
            stock.container_no + stock.product_id
        } else {
            //自采
            stock.batch_number + stock.product_id
        }
    }
}
