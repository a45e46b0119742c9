/*
 * Renders one row of an owner's ledger detail list. Each OwnerLogDetailEntity becomes a card
 * showing its deal type, batch and order numbers, date, creator and five money figures. convert
 * takes every view from the holder and fills in the text. deal_type_id then decides which amount
 * lines appear, which creator label is used and which tag background is set. The adapter-wide
 * isSelect flag and each item's isChecked together drive the selection icon.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.OwnerLogDetailEntity
import cn.solsarex.android.saas.sales.util.OrderJumpUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OwnerLogDetailAdapter(data: MutableList<OwnerLogDetailEntity>?) :
        BaseQuickAdapter<OwnerLogDetailEntity, BaseViewHolder>(R.layout.item_owner_log_detail, data),
        LoadMoreModule {

    /**
     * Shared by every row: while false the selection icon is hidden on all rows. Rows that are
     * already bound keep their old state until the list rebinds them.
     */
    var isSelect = false

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: OwnerLogDetailEntity) {
        helper.run {
            val imgSelect = getView<ImageView>(R.id.img_select)
            val tvDealTypeName = getView<TextView>(R.id.tv_deal_type_name)
            val tvBatchNumber = getView<TextView>(R.id.tv_batch_number)
            val tvDealOrderNo = getView<TextView>(R.id.tv_deal_order_no)
            val tvTdate = getView<TextView>(R.id.tv_tdate)
            val tvCreateUser = getView<TextView>(R.id.tv_create_user)

            val tvAmountPayable = getView<TextView>(R.id.tv_amount_payable)
            val tvAmountPaid = getView<TextView>(R.id.tv_amount_paid)
            val tvPrepareAmount = getView<TextView>(R.id.tv_prepare_amount)
            val tvDiscount = getView<TextView>(R.id.tv_discount)
            val tvAmountRest = getView<TextView>(R.id.tv_amount_rest)

            // Each visibility and image is set on both branches because holders are recycled, so a
            // row must not keep the previous item's state.
            imgSelect.visibility = if (isSelect) View.VISIBLE else View.GONE
            imgSelect.setImageResource(if (item.isChecked) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
            tvDealTypeName.text = item.deal_type_name
            // The batch line is hidden when batch_number is null or empty. Its text is still
            // assigned, so a reused view never shows another item's number.
            tvBatchNumber.visibility = if (item.batch_number.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvBatchNumber.text = "批次号: ${item.batch_number}"
            tvDealOrderNo.text = "单号: ${item.deal_order_no}"
            tvTdate.text = "业务日期: ${item.tdate}"

            //金额
            tvAmountPayable.text = "应付: ¥ ${NumberUtils.toStringDecimal(item.amount_payable)}"
            tvAmountPaid.text = "实付: ¥ ${NumberUtils.toStringDecimal(item.amount_paid)}"
            tvPrepareAmount.text = "预付核销: ¥ ${NumberUtils.toStringDecimal(item.prepare_amount)}"
            tvDiscount.text = "优惠: ¥ ${NumberUtils.toStringDecimal(item.discount_amount)}"
            tvAmountRest.text = "应付余额: ¥ ${NumberUtils.toStringDecimal(item.amount_topay)}"

            // This is an exact comparison. A paid amount that converts to 0.0 uses color_2f, and
            // any other value, such as 0.01, uses color_ed.
            if (NumberUtils.toDouble(item.amount_paid) == 0.0) {
                tvAmountPaid.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
            } else {
                tvAmountPaid.setTextColor(ContextCompat.getColor(context, R.color.color_ed))
            }

            // Owner payments show the prepayment write-off and discount lines and hide the
            // remaining balance. Every other deal type shows only the balance; for example, a
            // borrow record displays payable, paid and balance.
            tvPrepareAmount.visibility = if (OrderJumpUtils.DEAL_TYPE_OWNER_PAYMENT == item.deal_type_id) View.VISIBLE else View.GONE
            tvDiscount.visibility = if (OrderJumpUtils.DEAL_TYPE_OWNER_PAYMENT == item.deal_type_id) View.VISIBLE else View.GONE
            tvAmountRest.visibility = if (OrderJumpUtils.DEAL_TYPE_OWNER_PAYMENT == item.deal_type_id) View.GONE else View.VISIBLE


            item.run {
                // Each branch sets both the creator label and the type tag background. Unknown
                // types fall to else, where resource 0 clears any background left from a reused
                // row.
                when (deal_type_id) {
                    OrderJumpUtils.DEAL_TYPE_AGENT_SELL_GOODS_PAYMENT -> {
                        tvCreateUser.text = String.format("制单人 %s", item.create_user_name)
                        tvDealTypeName.setBackgroundResource(R.drawable.shape_rec_0cc276_r4)
                    }
                    OrderJumpUtils.DEAL_TYPE_OWNER_PAYMENT -> {
                        tvCreateUser.text = String.format("付款人 %s", item.create_user_name)
                        tvDealTypeName.setBackgroundResource(R.drawable.shape_rec_3f85ff_r4)
                    }
                    OrderJumpUtils.DEAL_TYPE_BORROW_OWNER -> {
                        tvCreateUser.text = String.format("经办人 %s", item.create_user_name)
                        tvDealTypeName.setBackgroundResource(R.drawable.shape_rec_3f85ff_r4)
                    }
                    OrderJumpUtils.DEAL_TYPE_OTHER_PAYABLE -> {
                        tvCreateUser.text = String.format("制单人 %s", item.create_user_name)
                        tvDealTypeName.setBackgroundResource(R.drawable.shape_rec_8c939f_r4)
                    }
                    else -> {
                        tvCreateUser.text = String.format("制单人 %s", item.create_user_name)
                        tvDealTypeName.setBackgroundResource(0)
                    }
                }

            }
        }
    }
}
