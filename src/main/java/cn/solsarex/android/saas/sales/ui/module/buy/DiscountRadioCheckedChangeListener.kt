/*
 * Switches the discount input between a cash amount and a percentage when the radio choice
 * changes, then rewrites any existing discount in the new unit. The type, amount and percent live
 * in Ref holders shared with whoever built this listener, so the caller reads the updated values
 * through the same refs. The left and right unit labels and the hint swap with the mode.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.Constant

import kotlin.jvm.internal.Ref

class DiscountRadioCheckedChangeListener(
    private val buyOrderActivity: BuyOrderActivity,
    private val discountType: Ref.ObjectRef<Any?>,
    private val tvInputLeft: TextView,
    private val tvInputRight: TextView,
    private val etDiscount: EditText,
    private val discountPrice: Ref.DoubleRef,
    private val rgDiscountType: RadioGroup,
    private val discountPercent: Ref.DoubleRef
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_amount -> {
                discountType.element = buyOrderActivity.discountTypeCash
                tvInputLeft.visibility = View.VISIBLE
                tvInputRight.visibility = View.GONE
                etDiscount.hint = "请输入折扣金额"
            }

            R.id.rb_percent -> {
                discountType.element = buyOrderActivity.discountTypePercent
                tvInputLeft.visibility = View.GONE
                tvInputRight.visibility = View.VISIBLE
                etDiscount.hint = "请输入折扣比例"
            }
        }
        // A zero or negative discount leaves the field's text untouched; only the mode, labels and
        // hint change.
        if (discountPrice.element > 0) {
            if (rgDiscountType.checkedRadioButtonId == R.id.rb_amount) {
                etDiscount.setText(
                    NumberUtils.toString(
                        discountPrice.element,
                        Constant.DEFAULT_SCALE
                    )
                )
            } else {
                // Holds the share of the original total still paid, not the share taken off: total
                // 200 with discount 50 gives (200 − 50) × 100 / 200 = 75.
                discountPercent.element = NumberUtils.toDouble(
                    NumberUtils.sub(
                        buyOrderActivity.goodsOriginalTotalPrice,
                        discountPrice.element
                    ) * 100 / buyOrderActivity.goodsOriginalTotalPrice,
                    Constant.DEFAULT_SCALE
                )
                etDiscount.setText(discountPercent.element.toString())
            }
            // Moves the caret to the end of the rewritten text.
            etDiscount.setSelection(etDiscount.length())
        }
    }
}
