/*
 * Lists CustomerCategory names and colours the row at checkPosition color_F40C0C and every other
 * row color_30. The highlight is only applied in convert, so after changing checkPosition the
 * owner must rebind the rows for the colour to move.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SellSummarySortAdapter(data: MutableList<CustomerCategory>?) :
        BaseQuickAdapter<CustomerCategory, BaseViewHolder>(
                R.layout.item_customer_list_category, data) {
    /**
     * This value is compared with holder.layoutPosition, which counts header rows. Its default of
     * 0 highlights the first row.
     */
    var checkPosition = 0


    override fun convert(holder: BaseViewHolder, item: CustomerCategory) {
        val textView = holder.getView(R.id.tv_customer_name) as TextView
        textView.text = item.name
        if (checkPosition == holder.layoutPosition) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_30))
        }
    }
}
