/*
 * Lists the ProductStockNumber entries of productStock.batch_number_list as options for one order
 * GoodsItem. Each row shows a container or batch label. A row is filled with colorPrimary when
 * isItemCheck matches it to the item's current container_no or batch_number. Its text turns red
 * when the entry has fewer packages or less weight than the item asks for.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductStock
import cn.solsarex.android.saas.sales.entity.ProductStockNumber

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductStockNumberDraftAdapter(
    private val productStock: ProductStock,
    private val salesOrderItem: GoodsItem
) : BaseQuickAdapter<ProductStockNumber, BaseViewHolder>(R.layout.item_list_dialog_text, productStock.batch_number_list) {

    override fun convert(helper: BaseViewHolder, item: ProductStockNumber) {
        val tvName: TextView = helper.getView(R.id.tv_name)
        // Entries with agent_sell_id above zero read blank container_no as "全部"; other entries
        // show batch_number and read a blank one as "非批次".
        if (NumberUtils.toInt(item.agent_sell_id) > 0)
            tvName.text = if (item.container_no.isBlank()) "全部" else item.container_no
        else
            tvName.text = if (item.batch_number.isBlank()) "非批次" else item.batch_number

        // Selected rows use the primary color and all other rows use light grey #f0f0f0.
        val isCheck = isItemCheck(item, salesOrderItem)
        val color = if (isCheck) {
            val itemView: View = helper.itemView
            itemView.resources.getColor(R.color.colorPrimary)
        } else
            Color.parseColor("#f0f0f0")
        helper.itemView.setBackgroundColor(color)

        // Red marks a shortfall whether or not the row is selected; otherwise selected rows use
        // white text to stand out on the primary background.
        val isSubOkay = isPackageEnough(item, salesOrderItem) && isWeightEnough(item, salesOrderItem)
        if (isSubOkay) {
            tvName.setTextColor(if (isCheck) Color.WHITE else Color.parseColor("#303030"))
        } else {
            tvName.setTextColor(Color.RED)
        }
    }

    /**
     * Chooses container_no or batch_number by the same agent_sell_id test as the label, and treats
     * the placeholder words "全部" and "非批次" as matching an empty order value. Example: an entry
     * with agent_sell_id 3 and container_no "全部" is checked when salesOrderItem.container_no is
     * "". An entry whose value is itself "" also matches an empty order value through plain
     * equality.
     */
    private fun isItemCheck(item: ProductStockNumber, salesOrderItem: GoodsItem): Boolean {
        return if (NumberUtils.toInt(item.agent_sell_id) > 0) {
            if (item.container_no == "全部")
                "" == salesOrderItem.container_no
            else
                item.container_no == salesOrderItem.container_no
        } else {
            if (item.batch_number == "非批次")
                "" == salesOrderItem.batch_number
            else
                item.batch_number == salesOrderItem.batch_number
        }
    }

    /**
     * Both package values go through NumberUtils.toInt; for example, stock 5 against order 6 gives
     * false and the row text turns red, while equal values count as enough.
     */
    fun isPackageEnough(item: ProductStockNumber, salesOrderItem: GoodsItem): Boolean {
        return NumberUtils.toInt(item.packageValue) >= NumberUtils.toInt(salesOrderItem.packageValue)
    }

    /**
     * Compares the two weights as the ints NumberUtils.toInt returns, so the check works on whole
     * numbers; equal values count as enough.
     */
    fun isWeightEnough(item: ProductStockNumber, salesOrderItem: GoodsItem): Boolean {
        return NumberUtils.toInt(item.weight) >= NumberUtils.toInt(salesOrderItem.weight)
    }
}
