/*
 * Fills one fee row of a delivery list from an AgentChargeFeeEntity and writes the user's edits
 * back into the same object. Edits reach the item through the amount text watcher and the
 * paid-state selector. The isCanEdit and isModifyOrder flags, together with the item's id and
 * is_pay, decide whether the row is fully editable or read-only. Because holders are recycled,
 * every bind resets labels, hints, enabled states, visibility and the right-hand arrows in both
 * branches.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.ui.view.SingleSelectView
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 代采送货单->收费适配器
 */
class DeliveryInChargeAdapter(data: MutableList<AgentChargeFeeEntity>) : BaseQuickAdapter<AgentChargeFeeEntity, BaseViewHolder>(
    R.layout.item_delivery_in_charge, data), LoadMoreModule {

    var onItemChildImageClickListener: OnItemChildImageClickListener? = null
    /**
     * When false, every row is bound read-only, whatever its pay state.
     */
    var isCanEdit = true
    /**
     * Locks a row only when combined with a non-empty id and is_pay "1", so rows not yet saved
     * stay editable.
     */
    var isModifyOrder = true

    override fun convert(helper: BaseViewHolder, item: AgentChargeFeeEntity) {

        val editTag = helper.getView<View>(R.id.editTag)
        val tvFeeNo = helper.getView<TextView>(R.id.tvFeeNo)

        //支出类别
        val zcTitle = helper.getView<TextView>(R.id.tvZcType)
        val tvZcTypeName = helper.getView<TextView>(R.id.tvZcTypeName)

        //流水金额
        val flowTitle = helper.getView<TextView>(R.id.tvAmount)
        val llFlow = helper.getView<LinearLayout>(R.id.llFlow)

        //结算账户
        val accountTitle = helper.getView<TextView>(R.id.tvAccount)
        val tvAccountName = helper.getView<TextView>(R.id.tvAccountName)

        //业务日期
        val tvDateLabel = helper.getView<TextView>(R.id.tv_tdate_label)
        val tvTdate = helper.getView<TextView>(R.id.tvTdate)
        val llTdate = helper.getView<LinearLayout>(R.id.llTdate)

        //是否已支出
        val ungotState = helper.getView<SingleSelectView>(R.id.sel_is_pay_state)
        val tvPayState = helper.getView<TextView>(R.id.tv_pay_state)

        //输入框
        val etAmount = helper.getView<ExtendedEditText>(R.id.etAmount)

        //UI 设置
        tvFeeNo.text = "费用${helper.layoutPosition + 1}"

        // Row number comes from layoutPosition, so the first row reads 费用1.
        tvAccountName.text = item.account_name
        tvZcTypeName.text = item.payment_type_name
        tvTdate.text = item.tdate

        //设置 已支出 未支出
        ungotState.setData(arrayListOf("已支出", "未支出"), if (item.is_pay == "1") 0 else 1) {
            // Selector index 0 maps to is_pay "1" and any other index maps to "0". On entry,
            // is_pay "1" preselects 0, and any other value, including null, preselects 1.
            item.is_pay = when (it) {
                0 -> "1"
                else -> "0"
            }
        }

        // This text mirrors is_pay but is only made visible in the read-only branches, where the
        // selector is hidden.
        tvPayState.text = when (item.is_pay) {
            "1" -> "已支出"
            else -> "未支出"
        }

        //设置 输入的金额
        val inputFilters = arrayOfNulls<InputFilter>(1)
        // Assigning the array replaces every filter already on the field, including any set in the
        // layout. FloorValueFilter with 2 digits is left as the only one.
        val floorValueFilter = FloorValueFilter()
        floorValueFilter.setDigits(2)
        inputFilters[0] = floorValueFilter
        etAmount.filters = inputFilters

        // Watchers added on an earlier bind of this recycled view would otherwise keep writing
        // into that earlier row's item.
        etAmount.clearTextChangedListeners()
        etAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Stores the raw typed text, unparsed, so item.amount can hold partial input such
                // as "" or "1.".
                item.amount = s.toString()
            }
        })
        // An amount that parses to 0.0, such as "0" or "0.00", leaves the box empty so the hint
        // shows instead of a zero.
        if (NumberUtils.toDouble(item.amount) != 0.0) {
            etAmount.setText(item.amount)
        } else {
            etAmount.setText(null)
        }

        var drawable: Drawable? = null
        if (isCanEdit) {
            editTag.visibility = View.VISIBLE
            //修改单据编辑状态 已支出的不能再编辑
            if (!TextUtils.isEmpty(item.id) && isModifyOrder && item.is_pay == "1") {
                // Locked case: a saved row (non-empty id), in modify mode, already paid. Labels
                // drop the asterisk and the selector gives way to plain text.
                zcTitle.text = "支出类别"
                tvZcTypeName.hint = null
                accountTitle.text = "结算账户"
                flowTitle.text = "金额"
                tvDateLabel.text = "业务日期"

                ungotState.visibility = View.GONE
                tvPayState.visibility = View.VISIBLE
                etAmount.hint = ""
                etAmount.isEnabled = false

                // Disables the type, amount, date and selector containers so taps on them do
                // nothing for this row.
                helper.setEnabled(R.id.llZcType, false).setEnabled(R.id.llFlow, false).setEnabled(R.id.llSelectTdate, false).setEnabled(R.id.sel_is_pay_state, false)
            } else {
                // The arrow drawable is loaded only here, so only editable rows get right-hand
                // arrows.
                drawable = context.resources.getDrawable(R.mipmap.ic_arrow_right_new)

                zcTitle.text = "支出类别*"
                tvZcTypeName.hint = "请选择支出类别"
                // Each required label gets its "*" coloured #ff0000 through SpanUtil after the
                // text is set; setting text again later replaces the span.
                SpanUtil.setTextColorSpan(zcTitle, Color.parseColor("#ff0000"), "*")
                accountTitle.text = "结算账户*"
                SpanUtil.setTextColorSpan(accountTitle, Color.parseColor("#ff0000"), "*")
                flowTitle.text = "金额*"
                SpanUtil.setTextColorSpan(flowTitle, Color.parseColor("#ff0000"), "*")
                tvDateLabel.text = "业务日期*"
                SpanUtil.setTextColorSpan(tvDateLabel, Color.parseColor("#ff0000"), "*")
                ungotState.visibility = View.VISIBLE
                tvPayState.visibility = View.GONE
                etAmount.hint = "请输入金额"
                etAmount.isEnabled = true

                helper.setEnabled(R.id.llZcType, true).setEnabled(R.id.llFlow, true).setEnabled(R.id.llSelectTdate, true).setEnabled(R.id.sel_is_pay_state, true)
            }
        } else {
            // With editing off for the whole list, rows get the same read-only layout as the
            // locked case, and the edit tag is hidden as well.
            editTag.visibility = View.GONE

            zcTitle.text = "支出类别"
            tvZcTypeName.hint = null
            accountTitle.text = "结算账户"
            flowTitle.text = "金额"
            tvDateLabel.text = "业务日期"

            ungotState.visibility = View.GONE
            tvPayState.visibility = View.VISIBLE
            etAmount.hint = ""
            etAmount.isEnabled = false

            helper.setEnabled(R.id.llZcType, false).setEnabled(R.id.llFlow, false).setEnabled(R.id.llSelectTdate, false).setEnabled(R.id.sel_is_pay_state, false)
        }

        // Passing null removes the right-hand drawable, so all three fields lose their arrows on
        // read-only rows.
        tvZcTypeName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        tvAccountName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        tvTdate.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

}
