/*
 * Lists warehouses by name in item_list_text and marks the row whose warehouse_id equals selectId
 * with red text and a visible check image.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Warehouse

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WarehouseAdapter(list: MutableList<Warehouse>, var selectId: String? = null) : BaseQuickAdapter<Warehouse, BaseViewHolder>(R.layout.item_list_text, list), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Warehouse) {
        val name : TextView = helper.getView(R.id.name)
        name.text = item.name
        val img_select = helper.getView<ImageView>(R.id.img_select)
        // hide the divider on the last item
        helper.setGone(R.id.view, helper.layoutPosition == data.size -1)
        // Both branches set the colour and image visibility, so a recycled row never keeps another
        // warehouse's highlight. A change to selectId only shows on rows that are bound again.
        if (item.warehouse_id == selectId) {
            name.setTextColor(context.resources.getColor(R.color.color_F40C0C))
            img_select.visibility = View.VISIBLE
        } else {
            name.setTextColor(context.resources.getColor(R.color.color_line_value))
            img_select.visibility = View.GONE
        }
    }
}
