/*
 * Lists ParallelOrder rows, numbered from one in list order, each with customer, creation time,
 * goods names, total price and an "incomplete" label. Items may be null; a string template then
 * prints the text "null", and the date is set to null.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ParallelOrder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DesignatesAdapter : BaseQuickAdapter<ParallelOrder?, BaseViewHolder>(R.layout.item_designates) {
    override fun convert(helper: BaseViewHolder, item: ParallelOrder?) {
        // indexOf looks for the first equal element, so items that compare equal share a number.
        // For example, the third distinct row shows "(3)" before the name.
        val index = data.indexOf(item) + 1
        helper.setText(
                R.id.tv_name,
                "(${index})${item?.customName}"
        )
                .setText(
                        R.id.tv_date,
                        item?.let { DateUtils.toString(it.createTime, "yyyy-MM-dd HH:mm") }
                )
                .setText(
                        R.id.tv_good_names,
                        "商品：${item?.goodNames}"
                )
                .setText(
                        R.id.tv_total_price,
                        "¥${item?.goodTotal}"
                )
                .setGone(
                        R.id.tv_incompeleted,
                        item != null && !item.incomplete
                )
    }

}
