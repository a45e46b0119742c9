/*
 * Lists today's customers as numbered rows with alternating backgrounds. Depending on type, each
 * row shows either the owed figures or the receipt figures. Paging comes from the base adapter's
 * load-more module.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TodayCustomLogAdapter(data: MutableList<Customer>) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_today_custom_log, data), LoadMoreModule {
	/**
	 * 1 shows today_amount_owed with owedCount. Any other value shows today_receipt_amount with
	 * total_count.
	 */
	var type = 1

	override fun convert(helper: BaseViewHolder, item: Customer) {
		val layoutData = helper.getView<LinearLayout>(R.id.ll_data)
		// Even positions are white and odd ones use color_F3F4F6. The index shown is the position
		// plus one, so position 0 reads "1".
		if (helper.layoutPosition % 2 == 0) {
			layoutData.setBackgroundColor(Color.WHITE)
		} else {
			layoutData.setBackgroundColor(context.resources.getColor(R.color.color_F3F4F6))
		}
		helper.setText(R.id.tv_index, (helper.layoutPosition + 1).toString())
			.setText(R.id.tv_custom_name, item.name)

		val tvAmount: TextView = helper.getView(R.id.tv_amount)
		tvAmount.text = if (type == 1) NumberUtils.toString(item.today_amount_owed).toString() else NumberUtils.toString(item.today_receipt_amount).toString()

		val tvCount: TextView = helper.getView(R.id.tv_count)
		tvCount.text = if (type == 1) item.owedCount else item.total_count

	}
}
