/*
 * Shows product stock names as text rows. A product is drawn in the primary color when any entry
 * in checkStates shares its product_id, and every other row uses a fixed grey. setCheckState
 * replaces the selection list and redraws every row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductStock
import cn.solsarex.android.saas.sales.entity.Stock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderDialogGoodsSearchAdapter(private val list: MutableList<ProductStock>, private var checkStates: ArrayList<Stock>) : BaseQuickAdapter<ProductStock, BaseViewHolder>(R.layout.item_list_text, list) {

    override fun convert(holder: BaseViewHolder, item: ProductStock) {
        val textView = holder.getView<TextView>(R.id.name)
        textView.text = item.name
        textView.setTextColor(if (this.isItemCheck(item)) {
            context.resources.getColor(R.color.colorPrimary)
        } else {
            Color.parseColor("#303030")
        })
    }

    /**
     * This is a linear scan that returns on the first product_id match, whatever the entry's other
     * fields. An empty checkStates yields false for every row.
     */
    private fun isItemCheck(stock: ProductStock): Boolean{
        for(item in checkStates){
            if(item.product_id == stock.product_id ){ // 只要商品id相同, 就说明check了
                return true
            }
        }
        return false
    }

    fun setCheckState(checkStates: ArrayList<Stock>){
        this.checkStates = checkStates
        this.notifyDataSetChanged()
    }
}
