/*
 * Validates a give-away entry on confirm and passes the count and weight to the give-goods
 * callback. Each failed check shows a toast, focuses the field, moves the cursor to its end and
 * reattaches the keyboard view to it, leaving the dialog open.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chhd.customkeyboard.CustomKeyboardView

class GiveOkKeyClickListener(
    private val etCount: EditText,
    private val etWeight: EditText,
    private val item: GoodsItem,
    private val maxCount: Double,
    private val maxWeightWithUnit: Double,
    private val onGiveGoodsKeyClickListener: CustomKeyboardUtils.OnGiveGoodsKeyClickListener
) : CustomKeyboardUtils.OnInnerKeyClick {
    override fun onDismiss() {
    }

    override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
        val box = NumberUtils.toDouble(etCount)
        var weight = NumberUtils.toDouble(etWeight)
        // Only one of the two zero checks runs. Items that are neither fixed nor fixed multi-unit
        // need a positive weight, and all others need a positive count.
        if (!item.isFixed && !TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
            if (weight <= 0) {
                ToastUtils.show("商品重量不能为0")
                etWeight.requestFocus()
                etWeight.setSelection(etWeight.text.length)
                parent.attachTo(etWeight)
                return
            }
        } else if (box <= 0) {
            ToastUtils.show("商品数量不能为0")
            etCount.requestFocus()
            etCount.setSelection(etCount.text.length)
            parent.attachTo(etCount)
            return
        }

        // Bulk items skip the count limit.
        if (!TransformUtil.isBulk(item.ifFixed!!) && box > maxCount) {
            ToastUtils.show("最多" + maxCount + "件")
            etCount.requestFocus()
            parent.attachTo(etCount)
            etCount.setSelection(etCount.text.length)
            return
        }

        // Fixed multi-unit items skip both the weight limit and the halving, so their weight is
        // passed on exactly as typed.
        if (!TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
            if (weight > maxWeightWithUnit) {
                ToastUtils.show(
                    "最多" + maxWeightWithUnit + SystemSettingsUtils.weightUnit
                )
                etWeight.requestFocus()
                parent.attachTo(etWeight)
                etWeight.setSelection(etWeight.text.length)
                return
            }
            if (!SystemSettingsUtils.isOpenKg()) {
                weight /= 2.0
            }
        }
        // The dialog closes before the callback runs. The count is sent as the Double's string, so
        // 3 becomes "3.0".
        dialog.dismiss()
        onGiveGoodsKeyClickListener.onOkClick(box.toString(), weight)
    }
}
