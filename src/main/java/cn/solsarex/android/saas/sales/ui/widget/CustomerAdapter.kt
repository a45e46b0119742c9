/*
 * Binds each customer's name and phone, masking the middle digits of 11-character numbers. When
 * isNoCustomer is set, rows whose custom_id is "0" are hidden with zero height, and the others get
 * a fixed 48dp height.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.view.ViewGroup

import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomerAdapter(list: MutableList<Customer>) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_rv_customer, list), LoadMoreModule {
    /**
     * When false, convert leaves each row's visibility and layout params as they are.
     */
    var isNoCustomer = false

    fun setIsNoCustomer(isNoCustomer: Boolean) {
        this.isNoCustomer = isNoCustomer
    }

    override fun convert(helper: BaseViewHolder, item: Customer) {
        helper.setText(R.id.name, item.name)
        val phone = item.phone
        // The length check keeps replaceRange inside the string, so "13812345678" becomes
        // "138****5678" (indices 3 to 6 are replaced).
        if (StringUtils.isNotBlank(item.phone) && phone != null && phone.length == 11) {
            helper.setText(R.id.phone, item.phone?.replaceRange(3, 7, "****")?.toString())
        } else {
            helper.setText(R.id.phone, item.phone)
        }
        // Stays 0 for hidden rows, so a GONE row is also given zero-height params.
        var height = 0
        if (isNoCustomer) {
            if (item.custom_id == "0") {
                helper.itemView.setVisibility(View.GONE)
            } else {
                // Both branches set visibility, because holders are recycled between hidden and
                // shown rows.
                height = UiUtils.dp2px(48f)
                helper.itemView.setVisibility(View.VISIBLE)
            }
            // Fresh params replace the row's existing ones on every bind in this mode.
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            helper.itemView.setLayoutParams(layoutParams)
        }
    }
}
