/*
 * Lists payment accounts with an icon and name, marks the row at selectPosition with the selected
 * button image, and tags the first row as recommended.
 */
package cn.solsarex.android.saas.sales.ui.widget.wallet

import android.widget.ImageView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.Account

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PayAccountSelectAdapter(data: MutableList<Account>) :
        BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_pay_account_select, data) {

    /**
     * Starts at 0, so the first row shows as selected until the caller changes this and the rows
     * are bound again.
     */
    var selectPosition = 0
    override fun convert(holder: BaseViewHolder, item: Account) {
        // The recommend tag shows only on position 0, whichever row is selected.
        holder.setGone(R.id.tv_recommend, holder.layoutPosition != 0)
        val ivSelect = holder.getView<ImageView>(R.id.img_select)
        if (holder.layoutPosition == selectPosition) {
            ivSelect.setImageResource(R.mipmap.ic_button_select_02)
        } else {
            ivSelect.setImageResource(R.mipmap.ic_button_select_01)
        }
        holder.setText(R.id.tv_name, item.name)
        // item.icon is used as a drawable resource id, not as a URL.
        holder.setImageResource(R.id.img_account, item.icon)
    }

}
