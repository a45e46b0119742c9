/*
 * Binds each StockLog row of a load-more list to the agent order item layout, showing order
 * number, type name, a quantity or weight line, operator, business date and creation date. The
 * constructor's is_fixed value picks one of four quantity formats, and every row uses that same
 * format. Each labelled line is built with SpanUtils as a light-coloured label followed by a
 * dark-coloured value, with both colours read from resources whenever they are used.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockLog
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * is_fixed belongs to the adapter, not to each StockLog, so the branch chosen in convert is the
 * same for every row.
 */
class AgentOrderAdapter(data: MutableList<StockLog>?, val is_fixed: String?) : BaseQuickAdapter<StockLog, BaseViewHolder>(R.layout.item_list_agent_order, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StockLog) {

        val id = helper.getView<TextView>(R.id.tv_id)
        val type_name = helper.getView<TextView>(R.id.tv_type_name)
        val weight = helper.getView<TextView>(R.id.tv_quantity_weight)
        val create_user_name = helper.getView<TextView>(R.id.tv_create_user_name)
        val tdate = helper.getView<TextView>(R.id.tv_tdate)
        val atime = helper.getView<TextView>(R.id.tv_atime)

        id.text = item.order_no
        type_name.text = item.type_name


        // The label and the value are kept in separate builders so that each can get its own
        // colour when the span is assembled.
        val mainTextBuilder = StringBuilder()
        val assistTextBuilder = StringBuilder()
        // The checks run in this order and the first match wins. If none match, the final branch
        // shows both the package count and the weight.
        if (TransformUtil.isFixedMultiUnit(is_fixed)) {
            mainTextBuilder.append("数量：")
            assistTextBuilder.append(item.change_package_show)

        } else if (TransformUtil.isBulk(is_fixed)) {
            mainTextBuilder.append("重量：")
            // The weight goes through UnitUtils before the configured weight unit name is appended
            // after it.
            assistTextBuilder.append(UnitUtils.getWeightWithUnit(item.change_weight))
            assistTextBuilder.append(SystemSettingsUtils.getWeightUnit())

        } else if (TransformUtil.isFixed(is_fixed)) {
            mainTextBuilder.append("数量：")
            assistTextBuilder.append(item.change_package)
            assistTextBuilder.append(item.package_unit_name)

        } else {
            // The package count, its unit name and the converted weight are appended with no
            // separator between them.
            mainTextBuilder.append("数量 / 重量: ")
            assistTextBuilder.append(item.change_package)
            assistTextBuilder.append(item.package_unit_name)

            assistTextBuilder.append(UnitUtils.getWeightWithUnit(item.change_weight))
            assistTextBuilder.append(SystemSettingsUtils.getWeightUnit())
        }

        // In SpanUtils, each setForegroundColor colours the segment appended just before it, so
        // the label is light and the value is dark.
        weight.text = SpanUtils().append(mainTextBuilder).setForegroundColor(lightColor)
                .append(assistTextBuilder).setForegroundColor(darkColor).create()
        create_user_name.text = SpanUtils().append("操作人：").setForegroundColor(lightColor)
                .append(item.create_user_name ?: "").setForegroundColor(darkColor).create()
        tdate.text = SpanUtils().append("业务日期：").setForegroundColor(lightColor)
                .append(item.tdate ?: "").setForegroundColor(darkColor).create()
        atime.text = SpanUtils().append("创建日期：").setForegroundColor(lightColor)
                .append(item.atime ?: "").setForegroundColor(darkColor).create()
    }

    /**
     * This is a getter, so each access looks up the colour resource again. Every convert call
     * therefore makes several lookups.
     */
    private val lightColor: Int
        get() = context.resources.getColor(R.color.color_text_light)

    private val darkColor: Int
        get() = context.resources.getColor(R.color.color_text_dark)
}
