/*
 * Gathers a purchase entry from the keyboard dialog when confirm is pressed: count, weight, price,
 * commission, a guidance price and a source code. It first checks the count or the weight. It then
 * rescales the numbers when the kilogram setting is off, closes the dialog and hands everything to
 * the buy listener.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chhd.customkeyboard.CustomKeyboardView

class BuyKeyClickListener(
        private val etCount: EditText,
        private val etWeight: EditText,
        private val etPrice: EditText,
        private val etCommission: EditText,
        private val etSourceCode: EditText,
        private val item: GoodsItem,
        private val et_guidance_price: EditText,
        private val et_guidance_price_one: EditText,
        private val onBuyKeyClickListener: CustomKeyboardUtils.OnBuyKeyClickListener
) : CustomKeyboardUtils.OnInnerKeyClick {

    override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
        val count = NumberUtils.toInt(etCount)
        var weight = NumberUtils.toDouble(etWeight)
        var price = NumberUtils.toDouble(etPrice)
        val commission = NumberUtils.toDouble(etCommission)
        val sourceCode = etSourceCode.text.toString()
        var xingshi_price: Double
        if("1"==item.is_commission){   //为代卖商品指导价就取普通指导价
            xingshi_price =  NumberUtils.toDouble(et_guidance_price)  //获取形式指导价
        }else{  //正常指导价则取通用指导价
            xingshi_price =  NumberUtils.toDouble(et_guidance_price_one)  //获取形式指导价
        }

        // Validation runs on the raw input before unit conversion, so a weight of 1 passes here
        // even though it becomes 0.5 later.
        if (item.isFixed) {
            if (count <= 0) {
                ToastUtils.show("商品数量不能为0")
                etCount.requestFocus()
                etCount.run { setSelection(text.length) }
                parent?.attachTo(etCount)
                return
            }
        } else if (weight <= 0) {
            ToastUtils.show("商品重量不能为0")
            etWeight.requestFocus()
            etWeight.run { setSelection(text.length) }
            parent?.attachTo(etWeight)
            return
        }

        // 菜市场换公斤 做单位转换
        if (!SystemSettingsUtils.isOpenKg()) weight /= 2
        // Weight was already halved above. For an item that is not fixed, the price and the
        // guidance price double; for example, weight 10 becomes 5.0 and price 4 becomes 8.
        if (!item.isFixed && !SystemSettingsUtils.isOpenKg()) price *= 2
        if (!item.isFixed && !SystemSettingsUtils.isOpenKg()) xingshi_price *= 2

        // 菜市场 且 代卖 且 使用佣金  才换公斤
        val realCommission = if (!SystemSettingsUtils.isOpenKg()
                && item.isAgent
                && item.custom_commission_unit == "1") commission * 2 else commission

        // The commission passed on is doubled only when the kilogram setting is off, the item is
        // an agent item and its custom_commission_unit is "1".
        dialog?.dismiss()
        onBuyKeyClickListener?.onOkClick(count, weight, price, realCommission,xingshi_price,sourceCode)
    }

    override fun onDismiss() {}

}
