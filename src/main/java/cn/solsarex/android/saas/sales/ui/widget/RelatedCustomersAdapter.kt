/*
 * Lists customers. Each row reads its own isChecked flag, so any number of rows can appear
 * selected at once.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RelatedCustomersAdapter(data: MutableList<Customer>?) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_batch_setting_maintainer, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Customer) {
        val nameTv = helper.getView<TextView>(R.id.tv_name)
        nameTv.text = item.name
        // A checked row is drawn in the red colour with the check icon visible; an unchecked row
        // uses the default colour with the icon gone. Both branches set the colour, because a
        // recycled row may carry the previous item's state.
        if (item.isChecked) {
            nameTv.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            nameTv.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
        }
        helper.setGone(R.id.iv_check, !item.isChecked)
    }
}
