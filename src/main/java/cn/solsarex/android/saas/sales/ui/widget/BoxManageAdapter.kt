/*
 * Binds each PlasticBox into a management row with a disabled marker and a two-style name line;
 * LoadMoreModule adds paging support to the list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoxManageAdapter(list: MutableList<PlasticBox>) : BaseQuickAdapter<PlasticBox, BaseViewHolder>(
		R.layout.item_accounts_type_manage,
		list
	),
	LoadMoreModule {
	override fun convert(helper: BaseViewHolder, item: PlasticBox) {

		// setGone hides tv_disable when state is "1" and shows it for any other state.
		helper.setGone(R.id.tv_disable, item.state != "1")

		val textView = helper.getView<TextView>(R.id.tv_name)

		// Name "A" with deposit 2 gives "A（2元/个）", split into the two text styles at the
		// full-width "（".
		SpanUtil.setOrderNoDataTextColor(
			context,
			textView,
			item.name + "（" + NumberUtils.toStringDecimal(item.deposit) + "元/个）",
			"（",
			R.style.tvStyleFive,
			R.style.tvStyleTen
		)
	}

}
