/*
 * Binds account log sections: header rows show a section title and item rows show one log entry.
 * An entry is shown as income or expense with its sign-prefixed amount. Optional fields are hidden
 * when empty. Delete, jump and note views appear only when the entry's flags allow them.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountLog
import cn.solsarex.android.saas.sales.entity.AccountLogSection
import cn.solsarex.android.saas.sales.util.OrderJumpUtils

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountLogAdapter(data: MutableList<AccountLogSection>) : BaseSectionQuickAdapter<AccountLogSection, BaseViewHolder>(R.layout.item_list_account_log_header, R.layout.item_list_account_log, data),
    LoadMoreModule {

    override fun convertHeader(helper: BaseViewHolder, item: AccountLogSection) {
        val tvHeader = helper.getView<TextView>(R.id.tv_header)
        tvHeader.setText(item.header)
    }

    /**
     * Item rows carry their entry in accountLog; the overload below does the binding.
     */
    override fun convert(helper: BaseViewHolder, item: AccountLogSection) {
        convert(helper, item.accountLog)
    }

    fun convert(helper: BaseViewHolder, item: AccountLog?) {
        val imgType = helper.getView<ImageView>(R.id.img_type)
        val tvPaymentName = helper.getView<TextView>(R.id.tv_payment_name)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        val tvDealUserName = helper.getView<TextView>(R.id.tv_deal_user_name)
        val tvBatchNumber = helper.getView<TextView>(R.id.tv_batch_number)
        val tvAccountName = helper.getView<TextView>(R.id.tv_account)
        val imgDelete = helper.getView<ImageView>(R.id.img_delete)
        val imgJump = helper.getView<ImageView>(R.id.img_jump)
        val tvNote = helper.getView<TextView>(R.id.tv_note)

        // Views are looked up before this check, but nothing is set on them for a null entry.
        if (item == null) return
        // Only type "1" counts as income. Any other type, null included, takes the expense icon,
        // label and text colour.
        if (item.type == "1") {//收入
            imgType.setImageResource(R.mipmap.payment_type3)
            tvPaymentName.setText("收入" + "-" + item.payment_type_name)
            tvAmount.setTextColor(Color.parseColor("#FA6922"))
        } else {
            imgType.setImageResource(R.mipmap.payment_type4)
            tvPaymentName.setText("支出" + "-" + item.payment_type_name)
            tvAmount.setTextColor(Color.parseColor("#2f2f2f"))
        }
        // Non-negative amounts get a "+" prefix, so "25" shows as "+25", while "-3" is left as it
        // is.
        tvAmount.text = if (NumberUtils.toDouble(item.amount) >= 0) ("+" + item.amount) else item.amount
        val dealUserNameEmpty = TextUtils.isEmpty(item.deal_user_name)
        // Each optional field sets both visibility and text, because a recycled view may still
        // hold the state of an earlier entry.
        if (dealUserNameEmpty) {
            tvDealUserName.setVisibility(View.GONE)
        } else {
            tvDealUserName.setVisibility(View.VISIBLE)
            tvDealUserName.setText(item.deal_user_name)
        }
        val batchNumberEmpty = TextUtils.isEmpty(item.batch_number)
        if (batchNumberEmpty) {
            tvBatchNumber.setVisibility(View.GONE)
        } else {
            tvBatchNumber.setVisibility(View.VISIBLE)
            tvBatchNumber.setText(String.format("批次：%s", item.batch_number))
        }
        if (TextUtils.isEmpty(item.account_name)) {
            tvAccountName.setVisibility(View.GONE)
        } else {
            tvAccountName.setVisibility(View.VISIBLE)
            tvAccountName.setText(item.account_name)
        }
        // The delete icon needs both flags: state "0" and can_delete "1".
        imgDelete.setVisibility(if (("0" == item.state && "1" == item.can_delete)) View.VISIBLE else View.GONE)
        // A null deal type id is checked as an empty string. INVISIBLE rather than GONE keeps the
        // icon's space in the row.
        imgJump.setVisibility(if (OrderJumpUtils.isCanJump(item.deal_type_id ?: "")) View.VISIBLE else View.INVISIBLE)
        // The note is only shown for entries that have one and can be deleted
        tvNote.setVisibility(
            if (!item.note.isNullOrEmpty() && "1" == item.can_delete) View.VISIBLE else View.GONE
        )
        tvNote.setText("备注：" + item.note)
    }
}
