/*
 * Handles the goods keyboard dialog. onOkClick validates the entered count, weight and tare,
 * converts them by the isOpenKg() setting, closes the dialog and passes the values to
 * onGoodsKeyClickListener. Focus changes re-highlight the boxes in inputBoxList, and dismissal is
 * forwarded to the same listener. The total price is read back from
 * SellKeyboardUtils.etTotalPrice, which the text watchers keep updated.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.keyboard.CustomKeyboardViews

import kotlin.jvm.internal.Ref

class GoodsDialogKeyClick(val etCount: EditText,val etWeight: EditText,val etTare: EditText,val etPrice: EditText
                          ,val etCommission: EditText,val item: GoodsItem,val maxCount:Double,val numberUnit:
                          Ref.ObjectRef<String>,val maxWeightWithUnit:Double,val onGoodsKeyClickListener: SellKeyboardUtils.OnGoodsKeyClickListener
                          ,val inputBoxList: MutableList<TouchLinearLayout>) :SellKeyboardUtils.OnInnerKeyClick{
    /**
     * 确定按钮的点击
     */
    override fun onOkClick(parent: CustomKeyboardViews, dialog: Dialog) {
        val count = NumberUtils.toInt(etCount)
        var weight = NumberUtils.toDouble(etWeight)
        var tare = NumberUtils.toDouble(etTare)
        val price = NumberUtils.toDouble(etPrice)
        val commission = NumberUtils.toDouble(etCommission)
        // The total is taken as already computed by the text watchers and is not recalculated
        // here.
        val totalPrice = NumberUtils.toDouble(SellKeyboardUtils.etTotalPrice)
        // Fixed or fixed multi-unit goods must have a positive count, and other goods a positive
        // weight. ifFixed must be non-null here, or the !! throws.
        if (item.isFixed or TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
            if (count <= 0) {
                SellKeyboardUtils.show("商品数量不能为0")
                SellKeyboardUtils.requestFocus(etCount,parent)
                return
            }
        } else if (weight <= 0) {
            SellKeyboardUtils.show("商品重量不能为0")
            SellKeyboardUtils.requestFocus(etWeight,parent)
            return
        }
        if (!TransformUtil.isBulk(item.ifFixed) && count >maxCount) {
            SellKeyboardUtils.show("最多" + maxCount + numberUnit.element)
            SellKeyboardUtils.requestFocus(etCount,parent)
            return
        }
        // A tare equal to or above a non-zero weight is rejected, for example weight 2 with tare
        // 2. The net-weight cap below applies only to goods that are neither fixed nor fixed
        // multi-unit.
        if (weight != 0.0 && (tare) - weight >= 0) {
            ToastUtils.show("去皮重量必须小于商品重量")
            SellKeyboardUtils.requestFocus(etWeight,parent)
            return
        } else if (weight - tare > maxWeightWithUnit) {
            if (!item.isFixed and !TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
                SellKeyboardUtils.show("最多" + maxWeightWithUnit  + SystemSettingsUtils.getWeightUnit())
                SellKeyboardUtils.requestFocus(etWeight,parent)
                return
            }
        }
        // Conversion happens after validation, so the limits above compare the values as typed.
        // With isOpenKg() false, weight 10 and tare 1 are passed on as 5.0 and 0.5.
        if (!SystemSettingsUtils.isOpenKg()) {
            weight /= 2.0
        }
        if (!SystemSettingsUtils.isOpenKg()) {
            tare /= 2.0
        }
        val currentPrice = if ((item.isFixed or TransformUtil.isFixedMultiUnit(item.ifFixed!!)) || SystemSettingsUtils.isOpenKg()) price else price * 2
        // The dialog is closed before the listener is called, and only when every check has
        // passed.
        dialog.dismiss()
        var currentCommission = if (SystemSettingsUtils.isOpenKg() || !item.isAgent || !item.custom_commission_unit.equals("1")) commission else commission * 2
        onGoodsKeyClickListener.onOkClick(count,weight, tare, currentPrice, currentCommission, totalPrice)
    }

    /**
     * 高亮当前获得焦点的输入框
     */
    override fun setOnFocusChangeListener(root: CustomKeyboardViews, current: EditText) {
        // Every box is reset first, so that only the focused container keeps the active background
        // afterwards.
        for (v in inputBoxList) {
            v.setBackgroundResource(if (v.isEnabled) R.drawable.bg_sell_input_box else R.drawable.bg_sell_input_box_disable)
            v.setHasFocusChange(false)
        }

        SellKeyboardUtils.getETContainer(current).setBackgroundResource(R.drawable.bg_sell_input_box_active)
        SellKeyboardUtils.getETContainer(current).setHasFocusChange(true)
    }

    override fun  onDismiss() {
        onGoodsKeyClickListener.onDismiss()
    }

}
