/*
 * Shows three radio groups preselected from the current filter values. When confirm is tapped, it
 * reports the chosen tags together with the shop passed in, then dismisses. Reset only rechecks
 * the first option of each group, without reporting or closing. The pop spans the screen width and
 * uses the given height when it is positive, otherwise it wraps its content. Its translucent
 * background dims what lies behind.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.Shop

/**
 * 账单筛选: 交易类型 (biz_type)、入账状态 (trade_status)、交易状态 (biz_status)。
 * 每组的选项把取值放在 tag 里, "全部" 没有 tag (null = 不筛选)。门店原样交回。
 */
class BillFilterPop(
    context: Context?,
    type: String?,
    private val shop: Shop?,
    receiptType: String?,
    dealType: String?,
    height: Int
) : PopupWindow() {

    interface OnClickListener {
        fun onConfirm(type: String?, receiptType: String?, dealType: String?, shop: Shop?)
    }

    private var listener: OnClickListener? = null
    private val rgType: RadioGroup
    private val rgReceiptType: RadioGroup
    private val rgDealType: RadioGroup

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_bill_filter, null)
        rgType = view.findViewById(R.id.rg_type)
        rgReceiptType = view.findViewById(R.id.rg_receipt_type)
        rgDealType = view.findViewById(R.id.rg_deal_type)
        check(rgType, type)
        check(rgReceiptType, receiptType)
        check(rgDealType, dealType)
        view.findViewById<View>(R.id.btn_reset).setOnClickListener {
            check(rgType, null)
            check(rgReceiptType, null)
            check(rgDealType, null)
        }
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            listener?.onConfirm(value(rgType), value(rgReceiptType), value(rgDealType), shop)
            dismiss()
        }
        // 点击下方空白处关闭
        view.findViewById<View>(R.id.view_outside).setOnClickListener { dismiss() }
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x66000000))
    }

    /** 选中 tag 等于 value 的选项; 没有匹配时选第一个 ("全部") */
    private fun check(group: RadioGroup, value: String?) {
        // Starting from the first child means a value that matches no tag falls back to the first
        // option rather than leaving the group unchecked. Each child's tag is read as a nullable
        // String, so a null value matches the first child whose tag is null.
        var target = group.getChildAt(0)
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child.tag as String? == value) {
                target = child
                break
            }
        }
        group.check(target.id)
    }

    /**
     * Returns null when nothing is checked or when the checked option has no tag, and both cases
     * read as no filter.
     */
    private fun value(group: RadioGroup): String? =
        group.findViewById<RadioButton>(group.checkedRadioButtonId)?.tag as String?

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
