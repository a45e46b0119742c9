/*
 * Checks run in a fixed order, and the first one that fails returns early, so each later check may
 * assume the earlier ones passed. The unit conversion happens only after every check has passed.
 * On success the dialog is dismissed before the listener receives the converted values. onDismiss
 * is simply passed on to the caller's listener.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chhd.customkeyboard.CustomKeyboardView

/**
 * 销售开单键盘 (CustomKeyboardUtils.showDialogForGoods) 的确定: 检查数量, 重量和皮重, 换算单位后交给
 * onGoodsKeyClickListener. 不通过时提示并把键盘接到出错的输入框, 对话框不关.
 */
class GoodsDialogKeyListener(
    private val etCount: EditText,
    private val etWeight: EditText,
    private val etTare: EditText,
    private val etPrice: EditText,
    private val etCommission: EditText,
    private val item: GoodsItem,
    private val maxCount: Double,
    private val maxWeightWithUnit: Double,
    private val onGoodsKeyClickListener: CustomKeyboardUtils.OnGoodsKeyClickListener
) : CustomKeyboardUtils.OnInnerKeyClick {

    override fun onDismiss() {
        onGoodsKeyClickListener.onDismiss()
    }

    /**
     * Puts the cursor at the end of the field and points the custom keyboard at it, so the user
     * can correct the value straight away.
     */
    private fun focus(parent: CustomKeyboardView, et: EditText) {
        et.requestFocus()
        et.setSelection(et.text.length)
        parent.attachTo(et)
    }

    override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
        // All five values are read once at the start, and every later step works on these
        // snapshots.
        val count = NumberUtils.toInt(etCount)
        var weight = NumberUtils.toDouble(etWeight)
        var tare = NumberUtils.toDouble(etTare)
        val price = NumberUtils.toDouble(etPrice)
        val commission = NumberUtils.toDouble(etCommission)
        // 定量 (含多单位定量) 商品要有数量, 其它商品要有重量
        if (item.isFixed || TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            if (count <= 0) {
                ToastUtils.show("商品数量不能为0")
                focus(parent, etCount)
                return
            }
        } else if (weight <= 0) {
            ToastUtils.show("商品重量不能为0")
            focus(parent, etWeight)
            return
        }
        // 散装商品不限数量
        if (!TransformUtil.isBulk(item.ifFixed) && count > maxCount) {
            ToastUtils.show("最多" + maxCount + "件")
            focus(parent, etCount)
            return
        }
        // This check runs only when a weight was entered. Weight 5 with tare 5 fails because tare
        // - weight = 0. With weight 0, any tare passes.
        if (weight != 0.0 && tare - weight >= 0) {
            ToastUtils.show("去皮重量必须小于商品重量")
            focus(parent, etTare)
            return
        }
        // The net weight is compared in the unit the user typed, before the halving below, so
        // maxWeightWithUnit must be in that same unit.
        if (!item.isFixed && weight - tare > maxWeightWithUnit) {
            ToastUtils.show("最多" + maxWeightWithUnit + SystemSettingsUtils.getWeightUnit())
            focus(parent, etWeight)
            return
        }
        // 输入的是斤时换成公斤; 单价与按重量的佣金同理换成每公斤
        if (!SystemSettingsUtils.isOpenKg()) {
            // When kg mode is off, a typed weight of 10 is passed on as 5.0, and the tare is
            // halved the same way.
            weight /= 2.0
            tare /= 2.0
        }
        // Fixed items keep the price as typed. For other items with kg mode off, a typed price of
        // 3 is passed on as 6.
        val currentPrice = if (item.isFixed || SystemSettingsUtils.isOpenKg()) price else price * 2
        // The commission is doubled only when kg mode is off and custom_commission_unit is "1".
        // For example, 0.5 becomes 1.0.
        val currentCommission = if (SystemSettingsUtils.isOpenKg() || item.custom_commission_unit != "1") commission else commission * 2
        // The dialog is dismissed before the callback runs, so the listener sees it already
        // closed.
        dialog.dismiss()
        onGoodsKeyClickListener.onOkClick(count, weight, tare, currentPrice, currentCommission)
    }
}
