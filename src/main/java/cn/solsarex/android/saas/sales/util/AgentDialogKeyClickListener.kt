/*
 * Checks and converts the entries of an agent-sale keyboard dialog when its confirm key is
 * pressed. Five fields are read as numbers, and the two radio groups supply unit tags. Values are
 * rescaled when the kilogram setting is off. If the required quantity is not positive, the dialog
 * stays open and focus goes back to that field. Otherwise the dialog closes and all seven values
 * go to the listener.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chhd.customkeyboard.CustomKeyboardView

class AgentDialogKeyClickListener(
        private val etCount:EditText,
        private val etWeight: EditText,
        private val etPrice: EditText,
        private val etAgentCom: EditText,
        private val etSellCom: EditText,
        val rgAgentUnit: RadioGroup,
        val rgSellUnit: RadioGroup,
        private val item: GoodsItem,
        private val listener: CustomKeyboardUtils.OnAgentKeyClickListener
) : CustomKeyboardUtils.OnInnerKeyClick {

    override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
        val count = NumberUtils.toInt(etCount)
        var weight = NumberUtils.toDouble(etWeight)
        var price = NumberUtils.toDouble(etPrice)
        var unitPrice = NumberUtils.toDouble(etAgentCom)
        var sumPrice = NumberUtils.toDouble(etSellCom)

        // Each group is expected to have a checked button whose tag is a String.
        val agentUnit = rgAgentUnit.findViewById<RadioButton>(rgAgentUnit.checkedRadioButtonId).tag as String
        val sellUnit = rgSellUnit.findViewById<RadioButton>(rgSellUnit.checkedRadioButtonId).tag as String

        // With the kilogram setting off, weight is halved and prices in kilograms are doubled. For
        // example, an entered weight of 10 becomes 5.0 and an agent price of 3 becomes 6. The item
        // price is doubled only for items that are not fixed.
        if (!SystemSettingsUtils.isOpenKg) weight = NumberUtils.toDouble(etWeight) * 0.5
        if (!item.isFixed && !SystemSettingsUtils.isOpenKg) price = NumberUtils.toDouble(etPrice) * 2
        if (agentUnit == Constant.KG && !SystemSettingsUtils.isOpenKg) unitPrice = NumberUtils.toDouble(etAgentCom) * 2
        if (sellUnit == Constant.KG && !SystemSettingsUtils.isOpenKg) sumPrice = NumberUtils.toDouble(etSellCom) * 2

        // Fixed items are checked by count and other items by the converted weight. On failure it
        // shows a toast, puts the cursor at the end of the field and reattaches the keyboard to
        // it.
        if (item.isFixed) {
            if (count <= 0) {
                ToastUtils.show("商品数量不能为0")
                etCount?.requestFocus()
                etCount?.run { setSelection(text.length) }
                parent?.attachTo(etCount)
                return
            }
        } else {
            if (weight <= 0) {
                ToastUtils.show("商品重量不能为0")
                etWeight?.requestFocus()
                etWeight?.run { setSelection(text.length) }
                parent?.attachTo(etWeight)
                return
            }
        }

        dialog?.dismiss()
        listener?.onOkClick(count, weight, price, unitPrice, agentUnit, sumPrice, sellUnit)
    }

    override fun onDismiss() {}

}
