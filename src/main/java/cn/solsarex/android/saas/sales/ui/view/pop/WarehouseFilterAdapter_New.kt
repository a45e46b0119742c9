/*
 * Binds each warehouse to a text row and marks the row whose warehouse_id equals the stored
 * selection. The selected row gets orange text and a visible tag icon, and every other row gets
 * dark text with the icon hidden. setWarehouse only stores the id, so rows already on screen
 * change only when they are bound again.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Warehouse

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WarehouseFilterAdapter_New(data: MutableList<Warehouse>?) : BaseQuickAdapter<Warehouse, BaseViewHolder>(R.layout.item_list_common_text_new, data) {
    /**
     * When this is null, only warehouses whose warehouse_id is also null count as selected.
     */
    private var warehouseId: String? = null

    fun setWarehouse(warehouseId: String?) {
        this.warehouseId = warehouseId
    }

    override fun convert(helper: BaseViewHolder, item: Warehouse) {

        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val ivSelectTag = helper.getView<ImageView>(R.id.iv_select_tag)
        tvTitle.text = item.name

        // Kotlin == on strings compares content and handles null, so two null ids also match.
        if (this.warehouseId == item.warehouse_id) {
            tvTitle.setTextColor(UiUtils.getColor(R.color.color_orange_fe6e00))
            ivSelectTag.visibility = View.VISIBLE
        } else {
            tvTitle.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            ivSelectTag.visibility = View.GONE
        }

    }
}
