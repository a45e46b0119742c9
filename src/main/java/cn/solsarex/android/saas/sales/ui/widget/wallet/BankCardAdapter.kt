/*
 * Shows the user's bank cards with a logo, the bank name, the masked card number, a card colour
 * and a default tag. LoadMoreModule adds the library's load-more paging to the list.
 */
package cn.solsarex.android.saas.sales.ui.widget.wallet

import android.graphics.Color
import android.widget.ImageView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.BankCardInfo
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BankCardAdapter(data: MutableList<BankCardInfo>) :
        BaseQuickAdapter<BankCardInfo, BaseViewHolder>(R.layout.item_bank_card, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BankCardInfo) {
        val ivBankIcon = holder.getView<ImageView>(R.id.iv_bank_icon)
        // Glide loads the logo asynchronously. Calling into() again on a recycled ImageView
        // replaces that view's earlier request.
        Glide.with(context).load(item.bankLogo).into(ivBankIcon)
        holder.setText(R.id.tv_bank_name, item.bankName)
        // Only the last four digits are shown, e.g. "6222020200001234" becomes "1234". With a null
        // or empty number, tv_card_no is cleared.
        if (!item.bankAcctNo.isNullOrEmpty()) {
            val cardNo = item.bankAcctNo!!.substring(item.bankAcctNo!!.length - 4)
            holder.setText(R.id.tv_card_no, cardNo)
        } else {
            holder.setText(R.id.tv_card_no, "")
        }

        val cardView = holder.getView<RoundRelativeLayout>(R.id.c_card)
        // bankColor must be a string that Color.parseColor accepts, such as "#RRGGBB". Otherwise
        // parseColor throws while the row is being bound.
        cardView.setRvBackgroundColor(Color.parseColor(item.bankColor))
        // The default tag shows only when isDefault is exactly 1. Every other value, 0 included,
        // hides it.
        holder.setVisible(R.id.tv_default, item.isDefault == 1)
    }
}
