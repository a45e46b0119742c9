/*
 * Opens a keypad dialog seeded with the original receivable amount and the current rounding
 * amount. When the user confirms, it stores the entered rounding on the activity. It then
 * recomputes the receivable total and writes it into the total label, the order detail and the
 * received-amount field, and records the rounding in the detail and the rounding label.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount

class FloorAmountClickListener(val activity: CollectMoneyNewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        KeyBoardHelper_Floor_Amount().createDialog(activity, 2).setOnClickListener(object : KeyBoardHelper_Floor_Amount.OnClickListener {
            override fun onConfirm(content1: String, content2: String) {
                // Only content1 is read. It is stored before the detail and labels are written, so
                // they show the newly entered rounding.
                activity.roundAmount = NumberUtils.toDouble(content1)
                val mTvTotalAmount = activity.findViewById<TextView>(R.id.mTvTotalAmount)
                // getTotalReceivableAmount is called again for the label, for detail.total_amount
                // and for the input field. Each call formats its own result with toStringDecimal.
                mTvTotalAmount.text = NumberUtils.toStringDecimal(activity.getTotalReceivableAmount())
                activity.detail.total_amount = NumberUtils.toStringDecimal(activity.getTotalReceivableAmount())
                activity.detail.floor_amount = NumberUtils.toStringDecimal(activity.roundAmount)
                val tv_round = activity.findViewById<TextView>(R.id.tv_round)
                tv_round.text = "已抹零：" + NumberUtils.toStringDecimal(activity.roundAmount)
                val etv_receive_amount = activity.findViewById<EditText>(R.id.etv_receive_amount)
                etv_receive_amount.setText(NumberUtils.toStringDecimal(activity.getTotalReceivableAmount()))
                // Puts the cursor after the last character of the amount just written, so the
                // user's typing continues from the end of it.
                activity.findViewById<EditText>(R.id.etv_receive_amount).setSelection(activity.findViewById<EditText>(R.id.etv_receive_amount).getText().toString().length)
            }
        }).setGoodAttr(NumberUtils.toStringDecimal(activity.totalOriReceivableAmount), NumberUtils.toStringDecimal(activity.roundAmount))
                .show()
    }
}
