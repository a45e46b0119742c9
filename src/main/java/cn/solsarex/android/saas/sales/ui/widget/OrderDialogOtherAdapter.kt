/*
 * Shows payment types as grid cells and highlights each cell whose payment_type_id appears as
 * payment_type in any ExtraCharge of checkStates. Several cells can be highlighted at once.
 * setCheckStates replaces the whole selection and redraws every cell, and isItemCheck lets callers
 * run the same membership test outside binding.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.PaymentType

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderDialogOtherAdapter(data: MutableList<PaymentType>?, private var checkStates: ArrayList<ExtraCharge>) : BaseQuickAdapter<PaymentType, BaseViewHolder>(R.layout.item_grid_dialog_text, data) {

    override fun convert(helper: BaseViewHolder, item: PaymentType) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name

        // A cell is checked when at least one ExtraCharge carries this payment type; duplicates in
        // the list change nothing.
        val checked = checkStates.any { it.payment_type == item.payment_type_id }
        if (checked) {
            tvName.setBackgroundResource(R.color.colorPrimary)
            tvName.setTextColor(Color.WHITE)
        } else {
            // The unchecked branch paints both the row view and the text grey.
            helper.itemView.setBackgroundColor(Color.parseColor("#f0f0f0"))
            tvName.setBackgroundColor(Color.parseColor("#f0f0f0"))
            tvName.setTextColor(Color.parseColor("#303030"))
        }
    }

    fun setCheckStates(checkStates: ArrayList<ExtraCharge>) {
        this.checkStates = checkStates
        notifyDataSetChanged()
    }

    /**
     * Uses the same test as convert but stops at the first match. An empty list returns false.
     */
    fun isItemCheck(item: PaymentType): Boolean {
        var result = false
        for (r in checkStates) {
            if (item.payment_type_id == r.payment_type) {
                result = true
                break
            }
        }
        return result
    }
}
