/*
 * Binds the rows of a customer picker with load-more paging. Each row shows a check icon chosen
 * from item.isChecked, the customer name and, when present, the phone passed through
 * PhoneUtil.transformerPhone.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResultEntity
import cn.solsarex.android.saas.sales.util.PhoneUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreCustomerSelectAdapter : BaseQuickAdapter<StoreCustomerListResultEntity, BaseViewHolder>,
    LoadMoreModule {

    constructor(data: MutableList<StoreCustomerListResultEntity>?) : super(R.layout.item_store_customer_select, data) {
    }

    override fun convert(helper: BaseViewHolder, item: StoreCustomerListResultEntity) {
        with(item) {
            val iv_select = helper.getView<ImageView>(R.id.iv_select_storeCustomerSelectItem)
            // ic_button_select_02 marks a checked row and ic_button_select_01 an unchecked one,
            // the same pair the manage list uses in edit mode.
            iv_select.setImageResource(if (item.isChecked) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
            val tv_name = helper.getView<TextView>(R.id.tv_name_storeCustomerSelectItem)
            tv_name.setText(link_custom_name)
            val tv_phone = helper.getView<TextView>(R.id.tv_phone_storeCustomerSelectItem)
            // A null or empty phone hides the view so no blank line is left; any other value sets
            // it visible again, which a recycled row that was hidden needs.
            if (phone.isNullOrEmpty()) {
                tv_phone.visibility = View.GONE
            } else {
                tv_phone.visibility = View.VISIBLE
                tv_phone.setText(PhoneUtil.transformerPhone(phone))
            }
        }
    }
}
