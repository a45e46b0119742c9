/*
 * Shows a load-more list of owners in which the one whose owner_id equals selectId gets a check
 * icon and red-toned text. selectId is a public var, so the selection moves only when the caller
 * changes it and the rows are bound again.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.owner.Owner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OwnerSelectAdapter(list: MutableList<Owner>, var selectId: String? = null) : BaseQuickAdapter<Owner, BaseViewHolder>(R.layout.item_list_text, list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Owner) {
        val tvName = holder.getView<TextView>(R.id.name)
        tvName.text = item.name

        holder.setVisible(R.id.img_select, item.owner_id == selectId)

        // 以下设置数据
        val imgSelect = holder.getView<ImageView>(R.id.img_select)
        // The divider is hidden only on the row whose layout position equals the last data index,
        // for example the fifth row of five owners.
        holder.setGone(R.id.view, holder.layoutPosition == data.size - 1)
        if (item.owner_id == selectId) {
            tvName.setTextColor(context.resources.getColor(R.color.color_F40C0C))
            imgSelect.visibility = (View.VISIBLE)
        } else {
            tvName.setTextColor(context.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = (View.GONE)
        }
    }

}
