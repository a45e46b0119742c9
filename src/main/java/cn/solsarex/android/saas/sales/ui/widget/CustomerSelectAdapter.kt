/*
 * Binds a selectable customer list for paging. Each row shows the customer's name with a selection
 * icon, and both the icon and the name colour follow the item's isChecked flag. Selection is read
 * only from the item, so the caller toggles isChecked and then refreshes the row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomerSelectAdapter(
    dataList: MutableList<Customer>?
) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_customer_select, dataList),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Customer) {
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        val tvName = helper.getView<TextView>(R.id.tv_name)

        // Both branches are needed because holders are recycled. A checked row uses
        // ic_button_select_02 and an unchecked row uses ic_button_select_01.
        if (item.isChecked) {
            ivIcon.setImageResource(R.mipmap.ic_button_select_02)
        } else {
            ivIcon.setImageResource(R.mipmap.ic_button_select_01)
        }
        tvName.text = item.name

        // Checked names use color_F40C0C and unchecked names use color_2f, so a name's colour
        // matches its icon's state.
        if (item.isChecked) {
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
        }
    }

}
