/*
 * Binds a list of date options, one label per row, with a divider under each row. The row whose
 * position equals currentIndex is coloured red. The caller updates currentIndex and then refreshes
 * the list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DateAdapter(dataList: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_customer_date_select,
    dataList
) {

    /**
     * Compared with layout position, not with item content. It starts at 0, so the first row is
     * highlighted until this changes.
     */
    var currentIndex: Int = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        val  name = helper.getView<TextView>(R.id.tv_name)
        name.text = item
        if (helper.layoutPosition == currentIndex) {
            name.setTextColor(Color.parseColor("#f40c0c"))
        } else {
            name.setTextColor(Color.parseColor("#2f2f2f"))
        }
        // The divider under the last row is hidden. With five items, positions 0 to 3 show it and
        // position 4 does not.
        helper.setVisible(R.id.line, helper.layoutPosition != data.size - 1)

    }
}
