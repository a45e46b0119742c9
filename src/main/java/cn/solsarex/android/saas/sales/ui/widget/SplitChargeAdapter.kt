/*
 * Binds each split charge entry to one row and writes user edits straight back into the bound
 * AgentChargeFeeEntity, so the data list itself holds the form state. convert fills the shared
 * texts and the paid/unpaid selector, attaches fresh watchers for amount and remark, then picks a
 * display mode from isCanEdit, isModifyOrder, the item's id and its is_edit flag. The arrow icons
 * are chosen inside those branches but applied only at the end, so every mode sets them, even to
 * null.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.ui.view.SingleSelectView
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SplitChargeAdapter(data: MutableList<AgentChargeFeeEntity>) :
    BaseQuickAdapter<AgentChargeFeeEntity, BaseViewHolder>(R.layout.item_split_charge, data), LoadMoreModule {

    var onItemChildImageClickListener: OnItemChildImageClickListener? = null
    /**
     * When false, every row is bound read-only with the toggle area hidden; the flag is read on
     * each bind, so a change shows only after the rows are rebound.
     */
    var isCanEdit = true // 是否可以修改编辑
    /**
     * Only matters for editable items whose id is non-empty: when true those rows are locked,
     * apart from account and status if is_edit is "1".
     */
    var isModifyOrder = true // 是否是修改订单

    override fun convert(helper: BaseViewHolder, item: AgentChargeFeeEntity) {
        val llToggle = helper.getView<View>(R.id.ll_toggle)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        val tvCategoryLabel = helper.getView<TextView>(R.id.tv_category_label)
        val tvCategory = helper.getView<TextView>(R.id.tv_category)
        val tvAmountLabel = helper.getView<TextView>(R.id.tv_amount_label)
        val llAccount = helper.getView<LinearLayout>(R.id.ll_account)
        val tvAccountLabel = helper.getView<TextView>(R.id.tv_account_label)
        val tvAccountName = helper.getView<TextView>(R.id.tv_account_name)
        val tvTdateLabel = helper.getView<TextView>(R.id.tv_tdate_label)
        val tvTdate = helper.getView<TextView>(R.id.tv_tdate)
        val llOther = helper.getView<LinearLayout>(R.id.ll_other)
        val tvStatusLabel = helper.getView<TextView>(R.id.tv_status_label)
        val singleSelect = helper.getView<SingleSelectView>(R.id.single_select)
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        val etAmount = helper.getView<ExtendedEditText>(R.id.et_amount)
        val etRemark = helper.getView<ExtendedEditText>(R.id.et_remark)

        // Row titles are 1-based: the row at layout position 0 reads "费用1".
        tvCount.text = "费用${helper.layoutPosition + 1}"
        tvAccountName.text = item.account_name
        tvCategory.text = item.payment_type_name
        tvTdate.text = item.tdate
        // Index 0 is paid and 1 unpaid; is_pay "1" selects 0, any other value including null
        // selects 1, and a pick writes back "1" for index 0 and "0" otherwise.
        singleSelect.setData(arrayListOf("已支出", "未支出"), if (item.is_pay != "1") 1 else 0) {
            item.is_pay = if (it == 0) "1" else "0"
        }
        tvStatus.text = if (item.is_pay != "1") "未支出" else "已支出"

        etAmount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // Rows are recycled, so the previous item's watcher must be removed first; otherwise
        // typing here would also overwrite the item bound earlier to this view.
        etAmount.clearTextChangedListeners()
        etAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.amount = s.toString()
            }
        })

        etRemark.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        etRemark.clearTextChangedListeners()
        etRemark.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.remark = s.toString()
            }
        })

        // A zero amount leaves the field empty instead of showing 0. The watchers are already
        // attached, so any callback they make for this programmatic change writes the shown text
        // back into the item.
        if (NumberUtils.toDouble(item.amount) != 0.0) etAmount.setText(
            NumberUtils.toStringDecimal(
                item.amount
            )
        ) else etAmount.setText(null)

        // Arrow for the category and date rows
        var arrowDrawable: Drawable? = null
        // Arrow for the account row
        var rightArrow: Drawable? = null
        // Three modes follow: read-only when isCanEdit is false; fully editable for a new item
        // (empty id) or when not modifying an order; otherwise an existing item being modified,
        // locked except where is_edit is "1".
        if (isCanEdit) {
            llToggle.visibility = View.VISIBLE
            if (item.id.isNullOrEmpty() || !isModifyOrder) {
                arrowDrawable = context.resources.getDrawable(R.mipmap.ic_arrow_right_new)
                rightArrow = context.resources.getDrawable(R.mipmap.ic_arrow_right_new)

                tvCategoryLabel.text = "支出类别*"
                // Colours the asterisk red to mark a required field; labels are reassigned plain
                // text in every branch, which drops any span a recycled view still carries.
                SpanUtil.setTextColorSpan(tvCategoryLabel, Color.parseColor("#ff0000"), "*")
                tvCategory.hint = "请选择支出类别"
                tvAccountLabel.text = "结算账户*"
                SpanUtil.setTextColorSpan(tvAccountLabel, Color.parseColor("#ff0000"), "*")
                tvAmountLabel.text = "金额*"
                SpanUtil.setTextColorSpan(tvAmountLabel, Color.parseColor("#ff0000"), "*")
                tvStatusLabel.text = "支出状态*"
                SpanUtil.setTextColorSpan(tvStatusLabel, Color.parseColor("#ff0000"), "*")
                singleSelect.visibility = View.VISIBLE
                tvStatus.visibility = View.GONE
                etAmount.hint = "请输入金额"
                etAmount.isEnabled = true
                etRemark.hint = "请输入备注"
                etRemark.isEnabled = true
                etRemark.setText(item.remark)

                // The category, account and date rows and the selector accept input only while
                // enabled; the other branches disable them again, which reused views rely on.
                helper.setEnabled(R.id.ll_category, true)
                    .setEnabled(R.id.ll_account, true)
                    .setEnabled(R.id.ll_tdate, true)
                    .setEnabled(R.id.single_select, true)
            } else {
                tvCategoryLabel.text = "支出类别"
                tvCategory.hint = null
                tvAmountLabel.text = "金额"
                tvStatusLabel.text = "支出状态"

                // Any is_edit other than "1", null included, shows the status as plain text and
                // keeps the account label unstarred.
                if (item.is_edit != "1") {
                    tvAccountLabel.text = "结算账户"
                    tvStatusLabel.text = "支出状态"
                    singleSelect.visibility = View.GONE
                    tvStatus.visibility = View.VISIBLE
                } else {
                    // Only the account row gets an arrow here; arrowDrawable stays null, so
                    // category and date show none.
                    rightArrow = context.resources.getDrawable(R.mipmap.ic_arrow_right_new)

                    tvAccountLabel.text = "结算账户*"
                    SpanUtil.setTextColorSpan(tvAccountLabel, Color.parseColor("#ff0000"), "*")
                    tvStatusLabel.text = "支出状态*"
                    SpanUtil.setTextColorSpan(tvStatusLabel, Color.parseColor("#ff0000"), "*")
                    singleSelect.visibility = View.VISIBLE
                    tvStatus.visibility = View.GONE
                }

                etAmount.hint = ""
                etAmount.isEnabled = false
                etRemark.hint = ""
                etRemark.isEnabled = false
                // Locked rows show the remark through toTransform, while the editable branch shows
                // item.remark as is.
                etRemark.setText(item.remark.toTransform())

                helper.setEnabled(R.id.ll_category, false)
                    .setEnabled(R.id.ll_account, item.is_edit == "1")
                    .setEnabled(R.id.ll_tdate, false)
                    .setEnabled(R.id.single_select, item.is_edit == "1")
            }
        } else {
            llToggle.visibility = View.GONE
            tvCategoryLabel.text = "支出类别"
            tvCategory.hint = null
            tvAccountLabel.text = "结算账户"
            tvAmountLabel.text = "金额"
            tvStatusLabel.text = "支出状态"
            singleSelect.visibility = View.GONE
            tvStatus.visibility = View.VISIBLE
            etAmount.hint = ""
            etAmount.isEnabled = false
            etRemark.hint = ""
            etRemark.isEnabled = false
            etRemark.setText(item.remark.toTransform())

            helper.setEnabled(R.id.ll_category, false)
                .setEnabled(R.id.ll_account, false)
                .setEnabled(R.id.ll_tdate, false)
                .setEnabled(R.id.single_select, false)
        }

        // Applied after the branches so a null from a locked mode also clears an arrow left on a
        // reused view.
        tvCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null)
        tvAccountName.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null)
        tvTdate.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null)
    }
}
