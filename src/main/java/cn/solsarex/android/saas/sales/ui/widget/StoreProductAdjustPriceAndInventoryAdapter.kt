/*
 * Binds each store product row to its item layout, showing a sequence number, name, optional spec,
 * a stock cell and a price cell. Each cell gets an integer tag derived from the row position, and
 * currentTag picks which single cell is drawn with the red border. A caller changes currentTag and
 * rebinds rows to move the highlight.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreProductAdjustPriceAndInventoryAdapter(data:MutableList<StoreProductManageItem>?): BaseQuickAdapter<StoreProductManageItem,BaseViewHolder>(R.layout.item_store_product_adjust_price_and_inventory,data),
    LoadMoreModule {
    // Tag of the selected cell: even = stock of row (tag / 2), odd = price of row (tag / 2)
    var currentTag: Int = -1
    override fun convert(helper: BaseViewHolder, item: StoreProductManageItem) {


        // layoutPosition is zero-based, so the first row shows "1.".
        helper.setText(R.id.tv_no_storeProductAdjustPriceAndInventoryItem,(helper.layoutPosition+1).toString()+".")

        helper.setText(R.id.tv_name_storeProductAdjustPriceAndInventoryItem,item.shop_product_name)

        val tvSpec=helper.getView<TextView>(R.id.tv_spec_storeProductAdjustPriceAndInventoryItem)
        // Visibility is set in both branches because recycled holders may still carry the previous
        // row's state.
        if(item.spec.isNullOrEmpty()){
            tvSpec.visibility= View.GONE
        }else{
            tvSpec.visibility= View.VISIBLE
            tvSpec.text ="规格:${item.spec}"
        }

        val tvStock=helper.getView<RoundTextView>(R.id.tv_stock_storeProductAdjustPriceAndInventoryItem)
        // Row 3 gets stock tag 6 and price tag 7, so tags from different rows never collide.
        tvStock.tag=helper.layoutPosition*2

        // Stock shows only when is_limit_stock is "1", with a null stock shown as "0"; otherwise
        // the cell is blank.
        if(item.is_limit_stock=="1") {

            tvStock.text = item.stock ?: "0"
        }else{
            tvStock.text =""
        }

        val tagStock = tvStock.tag
        // Both colors are set in every case so a recycled view never keeps a stale highlight; with
        // currentTag at -1 nothing matches.
        if (currentTag == tagStock && tagStock is Int) {
            tvStock.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvStock.setRvBackgroundColor(ContextCompat.getColor(context, R.color.white))
        } else {
            tvStock.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_E5E7EB))
            tvStock.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))

        }
        val tvPrice=helper.getView<RoundTextView>(R.id.tv_price_storeProductAdjustPriceAndInventoryItem)
        tvPrice.tag=helper.layoutPosition*2+1

        // When price_unit is "1" the price goes through UnitUtils.getPriceWithUnit before
        // formatting; a null formatted result falls back to "0".
        if(item.price_unit=="1") {
            tvPrice.text = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(item.price)) ?: "0"
        }else{
            tvPrice.text = NumberUtils.toStringDecimal(item.price) ?: "0"
        }

        val tagPrice = tvPrice.tag
        if (currentTag == tagPrice && tagPrice is Int) {
            tvPrice.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvPrice.setRvBackgroundColor(ContextCompat.getColor(context, R.color.white))
        } else {
            tvPrice.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_E5E7EB))
            tvPrice.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))

        }

    }
}
