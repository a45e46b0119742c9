/*
 * Switches a goods-discount input between a fixed amount and a percentage when the radio choice
 * changes. The discount type and percent live in Ref holders, so whoever built this listener sees
 * the updates. If a discount amount already exists, the input is rewritten in the newly chosen
 * unit.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.Constant
import kotlin.jvm.internal.Ref

internal class GoodsDiscountTypeListener(
        val salesOrderActivity: SalesOrderActivity,
        private val discountType: Ref.ObjectRef<Any>,
        private val tvInputLeft: TextView,
        private val tvInputRight: TextView,
        private val etDiscount: EditText,
        private val discountPrice: Ref.DoubleRef,
        private val rgDiscountType: RadioGroup,
        private val discountPercent: Ref.DoubleRef
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            // The amount branch shows the left unit label and hides the right one, and the percent
            // branch does the reverse.
            R.id.rb_amount -> {
                discountType.element = salesOrderActivity.discountTypeCash
                tvInputLeft.visibility = View.VISIBLE
                tvInputRight.visibility = View.GONE

                etDiscount.hint = "请输入折扣金额"
            }
            R.id.rb_percent -> {
                discountType.element = salesOrderActivity.discountTypePercent
                tvInputLeft.visibility = View.GONE
                tvInputRight.visibility = View.VISIBLE

                etDiscount.hint = "请输入折扣比例"
            }
        }

        // Only a positive discountPrice is converted; with zero the field keeps its current text.
        if (discountPrice.element > 0) {
            if (rgDiscountType.checkedRadioButtonId == R.id.rb_amount) {
                etDiscount.setText(NumberUtils.toString(discountPrice.element, Constant.DEFAULT_SCALE))
            } else {
                // The percentage is the share of the original total still to be paid: a total of
                // 200 and a discount of 50 give (200 - 50) * 100 / 200 = 75, rounded to
                // DEFAULT_SCALE.
                discountPercent.element = NumberUtils.toDouble((salesOrderActivity.goodsOriginalTotalPrice - discountPrice.element) * 100.0
                        / salesOrderActivity.goodsOriginalTotalPrice, Constant.DEFAULT_SCALE)

                etDiscount.setText(discountPercent.element.toString())
            }

            etDiscount.setSelection(etDiscount.length())
        }
    }
}
