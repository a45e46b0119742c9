/*
 * Binds each order in a customer's order history to a row showing the product image, name, item
 * count, total amount and creation time.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomOrder
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreCustomerDetailOrderAdapter(items: MutableList<CustomOrder>) :
    BaseQuickAdapter<CustomOrder, BaseViewHolder>(R.layout.item_store_customer_detail_order, items) {

	override fun convert(holder: BaseViewHolder, item: CustomOrder) {
		val pic = holder.getView<ImageView>(R.id.iv_pic_storeCustomerDetailOrderItem)
		// Both the placeholder and the error image use the default product icon.
		Glide.with(context).load(item.image).placeholder(R.mipmap.ic_product_default)
			.error(R.mipmap.ic_product_default).into(pic)

		holder.getView<TextView>(R.id.tv_product_name_storeCustomerDetailOrderItem).text =
			item.product_name
		// For example, a product_count of 3 shows "共3件商品".
		holder.getView<TextView>(R.id.tv_product_num_storeCustomerDetailOrderItem).text =
			"共${item.product_count}件商品"

		// The total is formatted by NumberUtils.toStringDecimal, and "元" is appended.
		holder.getView<TextView>(R.id.tv_amount_storeCustomerDetailOrderItem).text =
            NumberUtils.toStringDecimal(item.total_amount) + "元"

		holder.getView<TextView>(R.id.tv_time_storeCustomerDetailOrderItem).text = item.create_time
	}
}
