/*
 * Binds bank cards in a picker dialog: a round-cropped logo, the bank name with the last four
 * digits, a check mark for the row at selectPosition, and an optional recommend badge with remark
 * text.
 */
package cn.solsarex.android.saas.sales.ui.widget.wallet

import android.widget.ImageView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.BankCardInfo

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DialogBankCardAdapter(data: MutableList<BankCardInfo>) :
        BaseQuickAdapter<BankCardInfo, BaseViewHolder>(R.layout.dialog_item_bank_card, data) {
    /**
     * -1 matches no layoutPosition, so no row shows the check mark until the caller sets this and
     * the rows are bound again.
     */
    var selectPosition = -1
    override fun convert(holder: BaseViewHolder, item: BankCardInfo) {
        val ivLogo = holder.getView<ImageView>(R.id.iv_logo)
        Glide.with(context).load(item.bankLogo).circleCrop().into(ivLogo)
        if (!item.bankAcctNo.isNullOrEmpty()) {
            // The title becomes the bank name followed by the last four digits in parentheses. For
            // example, the number "6222020200001234" adds "(1234)".
            val cardNo = "(${item.bankAcctNo!!.substring(item.bankAcctNo!!.length - 4)})"
            holder.setText(R.id.tv_title, "${item.bankName}$cardNo")
        } else {
            holder.setText(R.id.tv_title, item.bankName)
        }

        if (holder.layoutPosition == selectPosition) {
            holder.setVisible(R.id.img_select, true)
        } else {
            holder.setVisible(R.id.img_select, false)
        }

        // setGone(id, false) shows the view. An isRecommend of 1 shows both the badge and the
        // remark, and any other value hides both.
        if (item.isRecommend == 1) {
            holder.setGone(R.id.tv_recommend, false)
            holder.setGone(R.id.tv_tips, false)
            holder.setText(R.id.tv_tips, item.remark)
        } else {
            holder.setGone(R.id.tv_recommend, true)
            holder.setGone(R.id.tv_tips, true)
        }

    }

}
