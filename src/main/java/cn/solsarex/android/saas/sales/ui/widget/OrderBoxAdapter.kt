/*
 * Binds each PlasticBox row. The name, count and deposit go into their views as stored. The total
 * price is formatted through NumberUtils.toString at Constant.DEFAULT_SCALE. The class is open, so
 * subclasses can override this binding.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class OrderBoxAdapter(data: MutableList<PlasticBox>?) :
    BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_list_order_box, data) {

    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        val tvName = helper.getView<TextView>(R.id.tvName)
        val tvCount = helper.getView<TextView>(R.id.tvCount)
        val tvTotal = helper.getView<TextView>(R.id.tvTotal)
        val tvAllTotal = helper.getView<TextView>(R.id.tv_total_price)
        tvName.text = item.name
        tvCount.text = item.count
        tvTotal.text = item.deposit
        // Only totalPrice is formatted here. Count and deposit already arrive as display strings.
        tvAllTotal.text = NumberUtils.toString(item.totalPrice, Constant.DEFAULT_SCALE)
    }
}
