/*
 * Builds the rows for adjusting goods cost prices. Each row shows the current unit cost with its
 * unit and an input field whose text is written back into the bound GoodsItem's cost_price_adjust.
 * Fixed or fixed-multi-unit items show cost_price as stored, per package unit or per 件. Other
 * items convert cost_price through UnitUtils and show it per the configured weight unit. Because
 * the edit text is reused across recycled rows, its watcher is reset on every bind before the
 * saved value is put back into the field.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 调整成本价
 */
class CostPriceAdjustAdapter(list: MutableList<GoodsItem>?): BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_cost_price_adjust, list) {
    override fun convert(holder: BaseViewHolder, item: GoodsItem) {

        val tvCostPrice: TextView = holder.getView(R.id.tv_cost_price) // 成本单价
        val llCostPrice: LinearLayout = holder.getView(R.id.ll_cost_price)
        val etCostPrice: ExtendedEditText = holder.getView(R.id.et_cost_price)

        val costPrice: String
        val costPriceUnit: String
        if (TransformUtil.isFixedMultiUnit(item.ifFixed) || TransformUtil.isFixed(item.ifFixed)) {
            costPrice = NumberUtils.toStringDecimal(item.cost_price)
            costPriceUnit = "元/${ if (TransformUtil.isFixed(item.ifFixed)) item.package_unit_name else "件" }"
        } else {
            costPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.cost_price))
            costPriceUnit = "元/${SystemSettingsUtils.getWeightUnit()}"
        }
        tvCostPrice.text = "当前成本单价：¥$costPrice$costPriceUnit"
        SpanUtil.setTextColorSpan(tvCostPrice, ContextCompat.getColor(context, R.color.color_ed), "¥")

        holder.setText(R.id.tv_goods_name, item.name)
            .setText(R.id.tv_cost_price_unit, costPriceUnit)
        etCostPrice.filters = arrayOf(FloorValueFilter().setDigits(2))

        // Drops the watcher added for the item this view showed before; without it, typing would
        // also overwrite that earlier item's cost_price_adjust.
        etCostPrice.clearTextChangedListeners()
        etCostPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item?.cost_price_adjust = s.toString()
            }
        })

        etCostPrice.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                llCostPrice.setBackgroundResource(R.drawable.shape_rec_str_1_f40c0c_r6)
            } else {
                llCostPrice.setBackgroundResource(R.drawable.shape_rec_str_1_c2_r6)
            }
        }

        // The watcher is already attached, so this setText fires it and writes the shown text back
        // into the item. A stored zero is shown as an empty field, which stores an empty string.
        if (NumberUtils.toDouble(item.cost_price_adjust) != 0.0) {
            etCostPrice.setText(NumberUtils.toStringDecimal(item.cost_price_adjust))
        } else {
            etCostPrice.setText(null as CharSequence?)
        }

    }
}
