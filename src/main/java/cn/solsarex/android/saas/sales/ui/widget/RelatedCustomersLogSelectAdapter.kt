/*
 * Single-choice customer list that shares the customer row layout. Only the row whose custom_id
 * equals customerId is drawn red with its check icon visible.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RelatedCustomersLogSelectAdapter(data: MutableList<Customer>?) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_batch_setting_maintainer, data), LoadMoreModule {
    /**
     * Compared with each item's custom_id; null leaves every row unselected unless an item's id is
     * also null. Changing it does not refresh rows by itself.
     */
    var customerId: String? = null

    override fun convert(helper: BaseViewHolder, item: Customer) {
        val nameTv = helper.getView<TextView>(R.id.tv_name)
        nameTv.text = item.name
        if (customerId == item.custom_id) {
            nameTv.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            nameTv.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
        }
        // Same comparison as the colour above, so colour and icon always agree.
        helper.setGone(R.id.iv_check, customerId != item.custom_id)
    }
}
