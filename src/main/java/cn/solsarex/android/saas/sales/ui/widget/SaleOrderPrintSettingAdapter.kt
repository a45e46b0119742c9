/*
 * Shows one print-setting field per row: a built title and a switch that reflects show_state.
 * Built-in field names get a suffix in brackets with the optional print name and the font size,
 * while other fields get a suffix only when a print name is set.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.widget.Switch
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SaleOrderPrintSettingAdapter(data: MutableList<SaleOrderPrintSettingEntity.DetailBean>?) : BaseQuickAdapter<SaleOrderPrintSettingEntity.DetailBean, BaseViewHolder>(R.layout.item_sale_order_print_setting, data) {

    override fun convert(helper: BaseViewHolder, item: SaleOrderPrintSettingEntity.DetailBean) {
        val tvTitle: TextView = helper.getView(R.id.tv_title)
        val svType: Switch = helper.getView(R.id.sv_type)
        val stringBuilder = StringBuilder()
        stringBuilder.append(item.set_field_name)
        // E.g. "单价" with diy_field_name "价格" and print_font "1" gives "单价(打印名称：价格 字体：大)"; a custom
        // field with no print name shows its name alone.
        when (item.set_field_name) { //内置字段
            "数量", "净重", "去皮", "重量", "单价", "佣金", "备注", "小计", "抹零", "车牌", "产地" -> {
                stringBuilder.append("(")
                if (!TextUtils.isEmpty(item.diy_field_name)) {
                    stringBuilder.append("打印名称：").append(item.diy_field_name).append(" ")
                }
                // Any print_font other than "1", null included, shows 小.
                stringBuilder.append("字体：").append(if ("1" == item.print_font) "大" else "小").append(")")
            }
            else -> {
                if (!TextUtils.isEmpty(item.diy_field_name)) {
                    stringBuilder.append("(").append("打印名称：").append(item.diy_field_name).append(")")
                }
            }
        }
        tvTitle.text = stringBuilder.toString()
        // Only the exact string "1" turns the switch on.
        svType.isChecked = "1" == item.show_state
    }
}
