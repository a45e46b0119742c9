/*
 * Lists returned plastic boxes with their name, returned count and return amount, and shows the
 * delete icon only while isCanEdit is true.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalesReturnBoxAdapter(list: MutableList<PlasticBox>) : BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_sales_return_box, list) {

    /**
     * Read on every bind, so rows already shown keep their delete icon state until they are bound
     * again.
     */
    var isCanEdit = true

    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        helper.setText(R.id.tv_name, item.name)
                .setGone(R.id.iv_delete, !isCanEdit)
                .setText(R.id.tv_box_re_count, "退筐数量：" + NumberUtils.toStringDecimal(item.count))
                .setText(R.id.tvAmount, "退筐金额：" + NumberUtils.toStringDecimal(item.totalPrice))
    }
}
