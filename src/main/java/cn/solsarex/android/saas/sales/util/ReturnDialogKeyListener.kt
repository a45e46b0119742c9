/*
 * Checks a goods-return entry made on the custom keyboard and hands it on. When OK is pressed, the
 * count, weight and refund are checked against the item's maxima in that order. The first field
 * that fails gets focus and a toast, and the dialog stays open. If every check passes, the values
 * are read, converted and passed to the listener, and then the dialog is dismissed. The unit is
 * read through the shared Ref when the message is built, so it reflects whatever the caller last
 * stored there.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem

import com.chhd.customkeyboard.CustomKeyboardView

import kotlin.jvm.internal.Ref

/**
 * 订单退货键盘监听
 */
internal class ReturnDialogKeyListener(private val item: GoodsReturnItem,
                                      private val etCount: EditText,
                                      private val etWeight: EditText,
                                      private val etPrice: EditText,
                                      val onReturnGoodsKeyClickListener: CustomKeyboardUtils.OnReturnGoodsKeyClickListener,
                                      private val packageUnit: Ref.ObjectRef<String?>) :CustomKeyboardUtils.OnInnerKeyClick{
    override fun onDismiss() {

    }

    override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
        if (!checkKeyBoardData(item)) {
            return
        }
        // The count goes on as decimal text, while weight and price go on as doubles.
        val returnCount = NumberUtils.toStringDecimal(etCount.text)
        val returnWeight = NumberUtils.toDouble(etWeight)
        val returnPrice = NumberUtils.toDouble(etPrice)
        // The weight is halved unless the kg setting is on, so an entry of 10 is sent as 5.
        val weight = if (!SystemSettingsUtils.isOpenKg) returnWeight / 2 else returnWeight
        onReturnGoodsKeyClickListener.onOkClick(returnCount, weight, returnPrice)
        dialog.dismiss()
    }


    /**
     * Each limit is inclusive: with a maximum of 5, an entry of 5 passes and 5.5 fails.
     */
    private fun checkKeyBoardData(item: GoodsReturnItem): Boolean {
        //退货件数
        val returnCount = NumberUtils.toDouble(etCount)
        //最大退货件数
        val maxReturnCount = NumberUtils.toDouble(item.max_return_package)
        // A blank count is rejected only for fixed or fixed multi-unit items; other items may
        // leave it empty.
        if ((StringUtils.isBlank(etCount.text) && (item.isFixed || TransformUtil.isFixedMultiUnit(item.ifFixed)))) {
            etCount.requestFocus()
            ToastUtils.show("请输入退货数量")
            return false
        }
        if (returnCount > maxReturnCount) {
            etCount.requestFocus()
            ToastUtils.show("退货数量不能大于" + maxReturnCount + packageUnit!!.element)
            return false
        }
        //非定量多单位时校验退货重量
        if (!TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            //退货重量
            val returnWeight = NumberUtils.toDouble(etWeight)
            //最大退货重量
            val maxReturnWeight = NumberUtils.toDouble(item.getMaxReturnWeightWithUnit())
            if (StringUtils.isBlank(etWeight.text)) {
                etWeight.requestFocus()
                ToastUtils.show("请输入退货重量")
                return false
            }
            if (returnWeight > maxReturnWeight) {
                etWeight.requestFocus()
                ToastUtils.show("退货重量不能大于" + maxReturnWeight + SystemSettingsUtils.weightUnit)
                return false
            }
        }
        //退款金额
        val returnPrice = NumberUtils.toDouble(etPrice)
        //最大退款金额
        val maxReturnPrice = NumberUtils.toDouble(item.max_return_amount)
        if (StringUtils.isBlank(etPrice.text)) {
            etPrice.requestFocus()
            ToastUtils.show("请输入退款金额")
            return false
        }
        if (returnPrice > maxReturnPrice) {
            // The message shows the maximum formatted to the default scale, but the comparison
            // above uses the raw double.
            val maxPrice = NumberUtils.toString(item.max_return_amount, Constant.DEFAULT_SCALE)
            etPrice.requestFocus()
            ToastUtils.show("退款金额不能大于" + maxPrice + "元")
            return false
        }
        return true
    }

}
