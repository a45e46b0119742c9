/*
 * Binds each extra-charge entity to a list row and writes edits in the money and remark fields
 * straight back into that entity. The isEdit flag picks one of two looks for every row: editable,
 * with red asterisks on required labels and arrow icons, or read-only, with plain labels and
 * disabled inputs. convert first sets filters and the mode, then swaps the text watchers, and only
 * then copies the item's values into the views. Because views are recycled, every bind must clear
 * the old watchers before adding new ones and must set both modes' state fully.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PurchaseExtraChargeAdapter(list: MutableList<PurchaseExtraChargeEntity>) : BaseQuickAdapter<PurchaseExtraChargeEntity, BaseViewHolder>(R.layout.item_purchase_extra_charge, list) {
    /**
     * Read on each bind, so a change only shows on rows bound after it.
     */
    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: PurchaseExtraChargeEntity) {
        //支出类别
        val tvOutTypeLabel = helper.getView<TextView>(R.id.tv_out_type_label)
        val tvOutType = helper.getView<TextView>(R.id.tv_out_type)
        val tvMoneyLabel = helper.getView<TextView>(R.id.tv_money_label)
        val etMoney = helper.getView<ExtendedEditText>(R.id.et_money)
        val tvDateLabel = helper.getView<TextView>(R.id.tv_date_label)
        val tvDate = helper.getView<TextView>(R.id.tv_date)
        val etRemark = helper.getView<ExtendedEditText>(R.id.et_remark)

        // Filters are reassigned on every bind and replace any earlier set, so the money field
        // accepts two decimal digits.
        etMoney.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))

        // The title counts from 1, so position 0 shows 费用1. The right-hand title area is hidden in
        // read-only mode.
        helper.setText(R.id.tv_title, "费用" + (helper.layoutPosition + 1))
                .setGone(R.id.ll_title_right,!isEdit)

        // Left null in read-only mode so the calls below clear any arrow a recycled view kept from
        // an editable bind.
        var drawable: Drawable? = null
        if (isEdit) {
            drawable = context.resources.getDrawable(R.mipmap.ic_arrow_right)
            tvOutTypeLabel.text = "支出类别*"
            tvMoneyLabel.text = "金额*"
            tvDateLabel.text = "业务日期*"
            etMoney.isEnabled = true
            etMoney.hint = "0.00"
            etRemark.isEnabled = true
            etRemark.hint = "请填写备注信息"
            // Colours only the asterisk red, marking the field as required.
            SpanUtil.setTextColorSpan(tvOutTypeLabel, context.resources.getColor(R.color.color_ff0000), "*")
            SpanUtil.setTextColorSpan(tvMoneyLabel, context.resources.getColor(R.color.color_ff0000), "*")
            SpanUtil.setTextColorSpan(tvDateLabel, context.resources.getColor(R.color.color_ff0000), "*")
            helper.setEnabled(R.id.ll_out_type, true)
                    .setEnabled(R.id.ll_date, true)
        } else {
            tvOutTypeLabel.text = "支出类别"
            tvMoneyLabel.text = "金额"
            tvDateLabel.text = "业务日期"
            etMoney.isEnabled = false
            etMoney.hint = null
            etRemark.isEnabled = false
            etRemark.hint = null
            helper.setEnabled(R.id.ll_out_type, false)
                    .setEnabled(R.id.ll_date, false)
        }
        tvOutType.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        tvDate.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

        // Without this, a recycled view would keep the watcher of its previous item and write
        // typed amounts into the wrong entity.
        etMoney.clearTextChangedListeners()
        etMoney.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                val num = s.toString()
                item.amount = num
            }

        })

        etRemark.filters = arrayOf<InputFilter>(EmojiInputFilter())
        etRemark.clearTextChangedListeners()
        etRemark.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                item.remark = s.toString()
            }

        })

        // Values are set after the watchers are attached, so each setText also passes through the
        // watcher and stores the same text back into the item.
        tvOutType.text = item.payment_type_name
        tvDate.text = item.tdate
        etMoney.setText(item.amount)
        etRemark.setText(item.remark)
    }
}
