/*
 * Lists the batches or containers of one product as selectable chips and colours the ones found in
 * checkStates. The list data is productStock.batch_number_list, and setCheckState swaps in a new
 * selection and rebinds every row. convert labels each chip and then asks isItemCheck, which
 * compares the row with each selected Stock that has the same product_id.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductStock
import cn.solsarex.android.saas.sales.entity.ProductStockNumber
import cn.solsarex.android.saas.sales.entity.Stock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductStockNumberAdapter(
    private val productStock: ProductStock,
    private var checkStates: ArrayList<Stock>
) :
    BaseQuickAdapter<ProductStockNumber, BaseViewHolder>(R.layout.item_list_dialog_text, productStock.batch_number_list),
    LoadMoreModule {

    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder, item: ProductStockNumber) {
        val text = helper.getView<TextView>(R.id.tv_item)
        // A positive agent_sell_id marks an agent row, which is labelled by container; any other
        // row is labelled by batch. Blank values show the "all" and "non-batch" placeholder
        // labels.
        if (NumberUtils.toInt(item.agent_sell_id) > 0) {
            text.text = if (item.container_no.isNullOrBlank()) "全部" else item.container_no
        } else {
            text.text = if (item.batch_number.isNullOrBlank()) "非批次" else item.batch_number
        }

        val check = isItemCheck(productStock.product_id, item)
        val bg: Int = if (check) helper.itemView.resources.getColor(R.color.color_F40C0C) else Color.parseColor("#f0f0f0")
        helper.itemView.setBackgroundColor(bg)
        text.setTextColor(if (check) Color.WHITE else Color.parseColor("#303030"))
    }

    fun setCheckState(checkStates: ArrayList<Stock>) {
        this.checkStates = checkStates
        notifyDataSetChanged()
    }

    /**
     * Agent stocks match agent rows by container number, and other stocks match rows with
     * agent_sell_id below 1 by batch number. A row whose container is the literal "全部", or whose
     * batch is blank, is compared as an empty string. The loop keeps going after a match, and an
     * empty checkStates returns false.
     */
    fun isItemCheck(productId: String, item: ProductStockNumber): Boolean {
        var result = false
        for (stock in checkStates) {
            if (productId == stock.product_id) {
                if (stock.isAgent() && NumberUtils.toInt(item.agent_sell_id) > 0) {
                    val containerNo = if (item.container_no == "全部") "" else item.container_no
                    if (containerNo == stock.container_no) {
                        result = true
                    }
                } else if (!stock.isAgent() && NumberUtils.toInt(item.agent_sell_id) < 1) { //自营商品的批次
                    val batch_number = if (item.batch_number.isNullOrBlank()) "" else item.batch_number
                    if (batch_number == stock.batch_number) {
                        result = true
                    }
                }
            }
        }
        return result
    }
}
