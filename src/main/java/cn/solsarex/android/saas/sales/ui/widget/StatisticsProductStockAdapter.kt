/*
 * Binds one product stock statistics row for each item, showing a jian block of package counts and
 * a weight block. convert picks one of four display modes from item.is_fixed by testing
 * TransformUtil checks in order: multi-unit, bulk, fixed, then a fallback for anything else. Each
 * mode sets the visibility of both blocks and fills the opening, inbound, outbound, pre-check and
 * difference cells. A difference cell turns red when its numeric value is not zero. Weight text is
 * converted by UnitUtils and suffixed with SystemSettingsUtils.weightUnit.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Each row inflates item_list_statistics_product_stock, and the list passed in becomes the
 * adapter's data.
 */
class StatisticsProductStockAdapter( data:MutableList<StatisticsDetail.ProductStock>) : BaseQuickAdapter<StatisticsDetail.ProductStock, BaseViewHolder>
    (R.layout.item_list_statistics_product_stock, data) {

    /**
     * This value is read once, when the adapter is built, so a later change to the setting only
     * shows up in a new adapter.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight

    /**
     * BaseQuickAdapter calls this for every row it binds, and rows can be recycled. Every branch
     * therefore sets the visibility of both ll_jian and ll_weight, so a row reused from another
     * mode does not keep the wrong block.
     */
    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.ProductStock) {
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val tv_init = helper.getView<TextView>(R.id.tv_init)
        val tv_in = helper.getView<TextView>(R.id.tv_in)
        val tv_out = helper.getView<TextView>(R.id.tv_out)
        val tv_check_before = helper.getView<TextView>(R.id.tv_check_before)
        val tv_diff = helper.getView<TextView>(R.id.tv_diff)

        val tv_jian_init = helper.getView<TextView>(R.id.tv_jian_init)
        val tv_jian_in = helper.getView<TextView>(R.id.tv_jian_in)
        val tv_jian_out = helper.getView<TextView>(R.id.tv_jian_out)
        val tv_jian_check_before = helper.getView<TextView>(R.id.tv_jian_check_before)
        val tv_jian_check = helper.getView<TextView>(R.id.tv_jian_check)
        val tv_jian_diff = helper.getView<TextView>(R.id.tv_jian_diff)
        val ll_jian =  helper.getView<LinearLayout>(R.id.ll_jian)
        val ll_weight = helper.getView<LinearLayout>(R.id.ll_weight)

        tv_name.text = item.fullName
        // This unit name is appended to every package count shown in the jian cells.
        val unit = item.package_unit_name
        // Multi-unit items show only the weight block. Its cells hold the preformatted *_arr_show
        // entries rather than numbers formatted here.
        if(TransformUtil.isFixedMultiUnit(item.is_fixed)){//多重单位显示
            ll_jian.visibility = View.GONE
            ll_weight.visibility = View.VISIBLE

            // Each loop joins its list with newlines and leaves no trailing one. For example,
            // ["A","B","C"] becomes "A\nB\nC", and an empty list gives an empty cell.
            var text = ""
            for(index in 0 until item.before_package_arr_show.size){
                text += if(index == item.before_package_arr_show.size - 1 ) item.before_package_arr_show[index] else  "${item.before_package_arr_show[index]}\n"
            }
            tv_init.text = text

            text = ""
            for(index in 0 until item.in_package_arr_show.size){
                text += if(index == item.in_package_arr_show.size - 1 ) item.in_package_arr_show[index] else  "${item.in_package_arr_show[index]}\n"
            }
            tv_in.text = text

            text = ""
            for(index in 0 until item.out_package_arr_show.size){
                text += if(index == item.out_package_arr_show.size - 1 ) item.out_package_arr_show[index] else  "${item.out_package_arr_show[index]}\n"
            }
            tv_out.text = text

            text = ""
            for(index in 0 until item.before_check_package_arr_show.size){
                text += if(index == item.before_check_package_arr_show.size - 1 ) item.before_check_package_arr_show[index] else  "${item.before_check_package_arr_show[index]}\n"
            }
            tv_check_before.text = text

            text = ""
            for(index in 0 until item.package_d_value_arr_show.size){
                text += if(index == item.package_d_value_arr_show.size - 1 ) item.package_d_value_arr_show[index] else  "${item.package_d_value_arr_show[index]}\n"
            }
            tv_diff.text = text

            // The colour comes from the scalar package_d_value, not from the joined difference
            // lines shown in the cell.
            if (NumberUtils.toDouble(item.package_d_value) != 0.0) {
                tv_diff.setTextColor(UiUtils.getColor(android.R.color.holo_red_light))
            } else {
                tv_diff.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            }

        }else if(TransformUtil.isBulk(item.is_fixed)) {
            // Bulk items show only the weight block. Each weight passes through
            // UnitUtils.getWeightWithUnit, is formatted by NumberUtils.toStringDecimal, and then
            // gets the configured weight unit.
            ll_jian.visibility = View.GONE
            ll_weight.visibility = View.VISIBLE

            var text =  String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.before_weight)),SystemSettingsUtils.weightUnit)
            tv_init.text = text

            text =  String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.in_weight)),SystemSettingsUtils.weightUnit)
            tv_in.text = text

            text =  String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.out_weight)),SystemSettingsUtils.weightUnit)
            tv_out.text = text

            text = String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.before_check_weight)),SystemSettingsUtils.weightUnit)
            tv_check_before.text = text

            // A blank weight difference leaves the cell empty instead of printing a formatted
            // value with a unit.
            if (StringUtils.isNotBlank(item.weight_d_value)){
                tv_diff.text =String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight_d_value)),SystemSettingsUtils.weightUnit)
            }else{
                tv_diff.text = ""
            }

            // Any non-zero difference, positive or negative, is highlighted in red. Zero keeps the
            // dark text colour.
            if (NumberUtils.toDouble(item.weight_d_value) != 0.0) {
                tv_diff.setTextColor(UiUtils.getColor(android.R.color.holo_red_light))
            } else {
                tv_diff.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            }
        }else if(TransformUtil.isFixed(item.is_fixed)) { //固定单位显示
            // Fixed items always show the jian block, each count followed by the package unit
            // name.
            ll_jian.visibility = View.VISIBLE
            tv_jian_init.text = NumberUtils.toStringDecimal(item.before_package) + unit
            tv_jian_in.text = NumberUtils.toStringDecimal(item.in_package) + unit
            tv_jian_out.text = NumberUtils.toStringDecimal(item.out_package) + unit
            tv_jian_check_before.text = NumberUtils.toStringDecimal(item.before_check_package) + unit
            tv_jian_diff.text = NumberUtils.toStringDecimal(item.package_d_value) + unit

            // A blank package difference leaves the jian difference cell empty.
            if (StringUtils.isNotBlank(item.package_d_value)){
                tv_jian_diff.text = NumberUtils.toStringDecimal(item.package_d_value) + unit
            }else{
                tv_jian_diff.text = ""
            }

            // The red highlight in this mode applies only to the package difference.
            if (NumberUtils.toDouble(item.package_d_value) != 0.0) {
                tv_jian_diff.setTextColor(UiUtils.getColor(android.R.color.holo_red_light))
            } else {
                tv_jian_diff.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            }
            // Whether fixed items also show weights depends on the setting captured when the
            // adapter was built.
            if (isOpenFixedWeight){
                ll_weight.visibility = View.VISIBLE

                var text =  String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.before_weight)),SystemSettingsUtils.weightUnit)
                tv_init.text = text

                text =  String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.in_weight)),SystemSettingsUtils.weightUnit)
                tv_in.text = text

                text =  String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.out_weight)),SystemSettingsUtils.weightUnit)
                tv_out.text = text

                text = String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.before_check_weight)),SystemSettingsUtils.weightUnit)
                tv_check_before.text = text

                // In this mode the weight difference always stays dark; only the package
                // difference above can turn red.
                tv_diff.setTextColor(UiUtils.getColor(R.color.color_text_dark))

                if (StringUtils.isNotBlank(item.weight_d_value)){
                    tv_diff.text =String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight_d_value)),SystemSettingsUtils.weightUnit)
                }else{
                    tv_diff.text = ""
                }
            }else{
                // With the setting off, the weight cells are not rewritten, but their container is
                // hidden, so stale text from a recycled row is never seen.
                ll_weight.visibility = View.GONE
            }

        }else{
            // This fallback covers any is_fixed value that none of the three checks matched. It
            // shows both blocks.
            ll_jian.visibility = View.VISIBLE
            ll_weight.visibility = View.VISIBLE
            tv_jian_init.text = NumberUtils.toStringDecimal(item.before_package) + unit
            tv_jian_in.text = NumberUtils.toStringDecimal(item.in_package) + unit
            tv_jian_out.text = NumberUtils.toStringDecimal(item.out_package) + unit
            tv_jian_check_before.text = NumberUtils.toStringDecimal(item.before_check_package) + unit
            tv_jian_diff.text = NumberUtils.toStringDecimal(item.package_d_value) + unit
            // Here the package difference is always dark, and only the weight difference at the
            // end can be highlighted.
            tv_jian_diff.setTextColor(UiUtils.getColor(R.color.color_text_dark))

            // The weight cells are filled the same way as in the bulk branch.
            var text =  String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.before_weight)),SystemSettingsUtils.weightUnit)
            tv_init.text = text

            text =  String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.in_weight)),SystemSettingsUtils.weightUnit)
            tv_in.text = text

            text =  String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.out_weight)),SystemSettingsUtils.weightUnit)
            tv_out.text = text

            text = String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.before_check_weight)),SystemSettingsUtils.weightUnit)
            tv_check_before.text = text

            if (StringUtils.isNotBlank(item.weight_d_value)){
                tv_diff.text =String.format("%s%s",NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight_d_value)),SystemSettingsUtils.weightUnit)
            }else{
                tv_diff.text = ""
            }

            // For example, a weight difference of "-0.5" turns the cell red, while "0" keeps it
            // dark.
            if (NumberUtils.toDouble(item.weight_d_value) != 0.0) {
                tv_diff.setTextColor(UiUtils.getColor(android.R.color.holo_red_light))
            } else {
                tv_diff.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            }
        }

    }
}
