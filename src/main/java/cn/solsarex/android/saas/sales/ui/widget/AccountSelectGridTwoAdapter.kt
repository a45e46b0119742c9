/*
 * Draws accounts as a selection grid with two options fixed at construction. styleType 1 gives
 * unselected cells a color_F3F4F6 background instead of white. showFee, which can also be changed
 * later, allows a fee-rate line (手续费率) under the name. Selection matches selectId against
 * accountId with ==, so null equals null. The selected cell gets a white background, a
 * color_F40C0C border and the check mark.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountSelectGridTwoAdapter(data: MutableList<Account>?, private val styleType: Int = 0, var showFee: Boolean = false) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_account_select_grid_two, data) {

    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: Account) {
        helper.setText(R.id.tv_name, item.name)
        val reView = helper.getView<RoundRelativeLayout>(R.id.rel_grid)
        val tvFee = helper.getView<TextView>(R.id.tv_fee)
        val ivAccountFlag = helper.getView<ImageView>(R.id.iv_account_flag)
        val imgSelect = helper.getView<View>(R.id.img_select)
        // Adds a "credit" id with its own icon; otherwise ids map to the same icons as the other
        // grid, and null or unknown ids get the other icon.
        val resId = when (item.accountTypeId) {
            "1" -> R.mipmap.ic_account_type_cash2
            "2" -> R.mipmap.ic_account_type_bank_card2
            "5" -> R.mipmap.ic_account_type_ali2
            "4" -> R.mipmap.ic_account_type_wx_pay2
            "7" -> R.mipmap.ic_account_type_wx_pay2
            "8" -> R.mipmap.ic_account_type_ali2
            "credit" -> R.mipmap.ic_account_type_owe2
            "more" -> R.mipmap.ic_account_type_more2
            else -> R.mipmap.ic_account_type_other2
        }
        ivAccountFlag.setImageResource(resId)
        if (selectId == item.accountId) {
            reView.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_white))
            reView.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            imgSelect.visibility = View.VISIBLE
        } else {
            reView.setRvBackgroundColor(ContextCompat.getColor(context, if (styleType == 1) R.color.color_F3F4F6 else R.color.color_white))
            // A transparent border leaves unselected cells without a visible outline.
            reView.setRvStrokeColor(ContextCompat.getColor(context, R.color.transparent))
            imgSelect.visibility = View.GONE
        }
        if (showFee && !item.fee.isNullOrEmpty() && NumberUtils.toDouble(item.fee) != 0.0) {
            tvFee.visibility = View.VISIBLE
            tvFee.text = "手续费率：${NumberUtils.toStringDecimal(item.fee)}%"
        } else {
            tvFee.visibility = View.GONE
        }
    }
}
