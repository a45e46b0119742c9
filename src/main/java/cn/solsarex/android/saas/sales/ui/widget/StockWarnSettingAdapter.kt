/*
 * Binds one row per warehouse for editing a product's low and high stock warning limits, with the
 * unit labels beside both fields chosen from the adapter-wide isFixed mode. The caller sets
 * isFixed and packageUnitName before rows are bound. Each bind restyles the unit labels, then
 * replaces the text watchers so edits go straight into that row's entity's warn_number_low and
 * warn_number_top. Finally it fills both fields from those same entity values.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.view.Gravity
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductStockWarnEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StockWarnSettingAdapter(data: MutableList<ProductStockWarnEntity>)
    : BaseQuickAdapter<ProductStockWarnEntity, BaseViewHolder>(R.layout.item_stock_warn_setting,data) {

    /**
     * Read on every bind by the TransformUtil checks, so changing it only affects rows bound
     * afterwards and visible rows need a refresh to pick it up.
     */
    var isFixed: String? = null //判断是否定装

    var packageUnitId: String? = null

    /**
     * Shown as the unit for both limits when isFixed counts as calibration or fixed in
     * TransformUtil.
     */
    var packageUnitName: String? = null

    override fun convert(helper: BaseViewHolder, item: ProductStockWarnEntity) {
        helper.getView<TextView>(R.id.tv_ware_name).let {
            it.text = item.warehouse_name
        }

        helper.getView<ExtendedEditText>(R.id.et_min_limit).let {
            // One array instance holds both filters and is assigned to both fields:
            // FloorValueFilter limited to two decimal digits, and LengthInputFilter with a length
            // of 8.
            val filter = arrayOfNulls<InputFilter>(2)
            filter[0] = FloorValueFilter().setDigits(2)
            filter[1] = LengthInputFilter(8)
            it.filters = filter   //限制输入长度
            helper.getView<ExtendedEditText>(R.id.et_max_limit).filters = filter
        }

        // Both branches below set the text, gravity, background and end drawable of both unit
        // labels, because a recycled row may still carry the other branch's styling.
        helper.getView<ExtendedEditText>(R.id.et_min_limit).let { et_min_limit ->
            helper.getView<TextView>(R.id.tv_unit_small).let { tv_unit_small ->
                if (TransformUtil.isFixedMultiUnit(isFixed)) {   //辅助单位显示
                    // Multi-unit mode: the small label shows the entity's low unit and the big
                    // label its top unit, both left aligned, boxed and with the open icon at the
                    // end.
                    tv_unit_small.text = item.low_unit_name
                    helper.getView<TextView>(R.id.tv_unit_big).text = item.top_unit_name
                    tv_unit_small.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                    helper.getView<TextView>(R.id.tv_unit_big).let {
                        it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    }
                    tv_unit_small.setBackgroundResource(R.drawable.shape_rec_str_cd_f3_r4)
                    helper.getView<TextView>(R.id.tv_unit_big).let {
                        it.setBackgroundResource(R.drawable.shape_rec_str_cd_f3_r4)
                    }
                    tv_unit_small.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.mipmap.ic_multi_unit_open), null)
                    helper.getView<TextView>(R.id.tv_unit_big).let {
                        it.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.mipmap.ic_multi_unit_open), null)
                    }
                } else {
                    when {
                        // Calibration and fixed modes both show packageUnitName; every other mode
                        // shows the system weight unit on both labels.
                        TransformUtil.isCalibration(isFixed) || TransformUtil.isFixed(isFixed) -> { //辅助单位后台数据
                            tv_unit_small.text = packageUnitName
                            helper.getView<TextView>(R.id.tv_unit_big).text = packageUnitName
                        }
                        else -> {
                            tv_unit_small.text = SystemSettingsUtils.getWeightUnit()
                            helper.getView<TextView>(R.id.tv_unit_big).text = SystemSettingsUtils.getWeightUnit()
                        }
                    }
                    // Plain labels are right aligned, transparent and carry no icon, undoing the
                    // multi-unit styling.
                    tv_unit_small.setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                    helper.getView<TextView>(R.id.tv_unit_big).let {
                        it.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        it.setBackgroundResource(R.color.transparent)
                    }
                    tv_unit_small.setBackgroundResource(R.color.transparent)
                    tv_unit_small.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    helper.getView<TextView>(R.id.tv_unit_big).let {
                        it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    }
                }
            }
            // A recycled holder keeps the watchers from its last item; clearing them first stops
            // edits from being written into that earlier entity and stops watchers piling up
            // across binds.
            et_min_limit.clearTextChangedListeners()
            et_min_limit.addTextChangedListener(object : SimpleTextWatcher(){
                override fun onTextChange(s: CharSequence) {
                    // Writes the raw typed text, unparsed, into this row's entity.
                    item.warn_number_low = s.toString()
                }
            })
        }
        helper.getView<ExtendedEditText>(R.id.et_max_limit).let { et_max_limit ->
            et_max_limit.clearTextChangedListeners()
            et_max_limit.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    item.warn_number_top = s.toString()
                }
            })
        }

        if (NumberUtils.toDouble(item.warn_number_low) != 0.0) {
            helper.getView<ExtendedEditText>(R.id.et_min_limit).setText(NumberUtils.toStringDecimal(item.warn_number_low))
        } else {
            helper.getView<ExtendedEditText>(R.id.et_min_limit).setText(null)
        }

        // Same rule for the upper limit.
        if (NumberUtils.toDouble(item.warn_number_top) != 0.0) {
            helper.getView<ExtendedEditText>(R.id.et_max_limit).setText(NumberUtils.toStringDecimal(item.warn_number_top))
        } else {
            helper.getView<ExtendedEditText>(R.id.et_max_limit).setText(null)
        }

    }
}
