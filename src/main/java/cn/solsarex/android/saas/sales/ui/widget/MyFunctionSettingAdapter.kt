/*
 * Shows each setting entry as its name with an icon above the text. The icon is picked by an exact
 * match on the name string, so an entry renamed on the data side loses its icon.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 设置-功能设置adapter
 */
class MyFunctionSettingAdapter(data: MutableList<CommonFilterSelectEntity>?) :
    BaseQuickAdapter<CommonFilterSelectEntity, BaseViewHolder>(R.layout.item_my_function_setting, data) {
    override fun convert(helper: BaseViewHolder, item: CommonFilterSelectEntity) {
        val textView = helper.getView<TextView>(R.id.tv_function)
        textView.text = item.name
        // Any name outside this table maps to 0.
        val flag = when (item.name) {
            "功能管理" -> R.mipmap.ic_my_func_manage_flag
            "销售设置" -> R.mipmap.ic_my_sales_setting_flag
            "采购设置" -> R.mipmap.ic_my_purchase_setting_flag
            "打印设置" -> R.mipmap.ic_my_print_setting_flag
            "拆卸设置" -> R.mipmap.ic_my_split_flag
            "调拨设置" -> R.mipmap.ic_my_allot_flag
            "销售模板设置" -> R.mipmap.ic_my_sales_template_setting_flag
            "连接打印机" -> R.mipmap.ic_my_connect_printer_flag
            "日结表设置" -> R.mipmap.ic_my_statistics_setting_flag
            "分享设置" -> R.mipmap.ic_my_reconcile_share_flag
            "帮助中心" -> R.mipmap.ic_my_helper_center_flag
            "代卖设置" -> R.mipmap.ic_my_agent_setting_flag
            else -> 0
        }
        // The arguments are left, top, right and bottom, and 0 means no drawable there. A matched
        // icon sits above the text, and an unmatched name shows text only.
        textView.setCompoundDrawablesWithIntrinsicBounds(
            0,
            flag,
            0, 0
        )
    }
}
