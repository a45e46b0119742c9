/*
 * Shows warehouses as grid cells with at most one highlighted, the one whose warehouse_id equals
 * that of checkState. The initial selection may be null, which means no cell is highlighted.
 * setCheckState takes a non-null warehouse and redraws every cell.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Warehouse

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderDialogWarehouseAdapter(private val list: MutableList<Warehouse>, checkState: Warehouse?) : BaseQuickAdapter<Warehouse, BaseViewHolder>(R.layout.item_grid_text, list) {
    private var checkState = checkState

    override fun convert(helper: BaseViewHolder, item: Warehouse) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name

        // Matching is by warehouse_id, so a different Warehouse object with the same id is still
        // highlighted.
        val isItemCheck = if (null != checkState) checkState!!.warehouse_id == item.warehouse_id else false
        helper.itemView.setBackgroundColor(if (isItemCheck) helper.itemView.resources.getColor(R.color.colorPrimary) else Color.parseColor("#f0f0f0"))
        tvName.setTextColor(if (isItemCheck) Color.WHITE else Color.parseColor("#303030"))
    }

    fun setCheckState(checkState: Warehouse) {
        this.checkState = checkState
        notifyDataSetChanged()
    }
}
