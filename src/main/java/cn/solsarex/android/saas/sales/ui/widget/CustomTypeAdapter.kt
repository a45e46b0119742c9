/*
 * Shows each customer category's name as a list row, with LoadMoreModule adding paged loading.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomTypeAdapter(items: MutableList<CustomerCategory>) :
	BaseQuickAdapter<CustomerCategory, BaseViewHolder>(R.layout.item_customer_list_category, items), LoadMoreModule {

	override fun convert(helper: BaseViewHolder, item: CustomerCategory) {
		// The name is the only field bound.
		helper.setText(R.id.tv_title, item.name)
	}
}
