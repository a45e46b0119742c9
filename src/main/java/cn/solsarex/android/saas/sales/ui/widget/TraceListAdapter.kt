/*
 * Binds trace records into rows showing customer name, trace number, seller with creation time,
 * product names and total amount. Load-more paging comes from the base adapter.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.TraceList

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TraceListAdapter(data: MutableList<TraceList>?) : BaseQuickAdapter<TraceList, BaseViewHolder>(R.layout.item_trace_list, data), LoadMoreModule {
	override fun convert(helper: BaseViewHolder, item: TraceList) {
		val tv_custom_name = helper.getView<TextView>(R.id.tv_custom_name)
		val tv_trace_no = helper.getView<TextView>(R.id.tv_trace_no)
		val tv_amount = helper.getView<TextView>(R.id.tv_amount)
		val tv_seller_time = helper.getView<TextView>(R.id.tv_seller_time)
		val tv_goods_name = helper.getView<TextView>(R.id.tv_goods_name)
		// Seller name and creation time are joined by three spaces. String concatenation renders a
		// null field as "null".
		tv_seller_time.text = item.sell_user_name + "   " + item.create_time
		tv_goods_name.text = "商品:  " + item.product_names
		tv_custom_name.text = item.custom_name
		tv_trace_no.text = item.trace_no
		// NumberUtils.toStringDecimal formats the amount, which is then wrapped as ¥<value>元.
		tv_amount.text = String.format("¥%s元", NumberUtils.toStringDecimal(item.total_amount))
	}

}
