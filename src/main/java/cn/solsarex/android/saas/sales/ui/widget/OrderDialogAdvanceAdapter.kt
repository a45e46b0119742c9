/*
 * Lists PaymentType options in a dialog for choosing advances. A type is marked checked when any
 * Advance in checkStates has a payment_type equal to that type's payment_type_id. setCheckStates
 * swaps in a new list and redraws every row. isItemCheck applies the same match for callers.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Advance
import cn.solsarex.android.saas.sales.entity.PaymentType

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 结算预收款dialog
 */
class OrderDialogAdvanceAdapter : BaseQuickAdapter<PaymentType, BaseViewHolder> {

    /**
     * This holds the caller's list reference. setCheckStates replaces the reference without
     * copying the list.
     */
    private var checkStates: ArrayList<Advance>

    constructor(data: MutableList<PaymentType>?, checkStates: ArrayList<Advance>) : super(R.layout.item_grid_dialog_text, data) {
        this.checkStates = checkStates
    }

    override fun convert(helper: BaseViewHolder, item: PaymentType) {
        val name = helper.getView<TextView>(R.id.tv_name)
        name.text = item.name
        // Each row does a linear scan of checkStates, and an empty list leaves every type
        // unchecked.
        val result = checkStates.any { it.payment_type == item.payment_type_id }
        if (result) {
            name.setBackgroundResource(R.color.colorPrimary)
            name.setTextColor(Color.WHITE)
        } else {
            helper.itemView.setBackgroundColor(Color.parseColor("#f0f0f0"))
            name.setBackgroundColor(Color.parseColor("#f0f0f0"))
            name.setTextColor(Color.parseColor("#303030"))
        }
    }

    fun setCheckStates(checkStates: ArrayList<Advance>) {
        this.checkStates = checkStates
        this.notifyDataSetChanged()
    }


    fun isItemCheck(item: PaymentType): Boolean {
        return checkStates.any { item.payment_type_id == it.payment_type }
    }
}
