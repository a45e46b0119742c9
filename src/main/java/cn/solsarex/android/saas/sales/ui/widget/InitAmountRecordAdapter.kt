/*
 * Renders records of opening-amount adjustments, each with operator, time, amount before and
 * after, shop and note. The type property chosen by the caller controls whether the shop line
 * appears. Each labelled line is formatted with its Chinese label and then passed to SpanUtil with
 * that same label and the color_line_title color. Load-more paging comes from LoadMoreModule.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.InitAmountRecord
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

//数据调整记录
class InitAmountRecordAdapter(list: MutableList<InitAmountRecord>) :
    BaseQuickAdapter<InitAmountRecord, BaseViewHolder>(
        R.layout.item_list_init_amount_record,
        list
    ), LoadMoreModule {

    /**
     * 为 2 时不显示门店
     */
    var type: Int = 1

    /**
     * Rebuilds every text on each bind, so recycled rows carry nothing over.
     */
    override fun convert(helper: BaseViewHolder, item: InitAmountRecord) {

        val tvOperator = helper.getView<TextView>(R.id.tv_operator)
        val tvCreateTime = helper.getView<TextView>(R.id.tv_create_time)
        val tvAmountBefore = helper.getView<TextView>(R.id.tv_amount_before)
        val tvAmountAfter = helper.getView<TextView>(R.id.tv_amount_after)
        val tvShopName = helper.getView<TextView>(R.id.tv_shop_name)
        val tvNote = helper.getView<TextView>(R.id.tv_note)

        tvCreateTime.text = item.create_time

        // Only type 2 hides the shop line. Every other value, including the default 1, shows it.
        if (type == 2) {
            tvShopName.visibility = View.GONE
        } else {
            tvShopName.visibility = View.VISIBLE
            item.shop_name.let {
                // A null or empty shop name is shown as all shops ("全部").
                if (item.shop_name.isNullOrEmpty()) {
                    tvShopName.text = "门店：全部"
                } else {
                    tvShopName.text = String.format("门店：%s", item.shop_name)
                }
            }
            // The label passed here must match the prefix written into the text just above,
            // otherwise the span helper works on a different string.
            SpanUtil.setTextColorSpanAfter(
                tvShopName,
                ContextCompat.getColor(
                    context,
                    R.color.color_line_title
                ),
                "门店："
            )
        }

        // Amounts go through NumberUtils.toStringDecimal before formatting, and the before and
        // after values use the same label pattern.
        tvAmountBefore.text =
            String.format("调整前金额：%s", NumberUtils.toStringDecimal(item.before_init_amount))
        SpanUtil.setTextColorSpanAfter(
            tvAmountBefore,
            ContextCompat.getColor(
                context,
                R.color.color_line_title
            ),
            "调整前金额："
        )
        // The operator line follows the same pattern: format with the label, then call SpanUtil
        // with that label.
        tvOperator.text = String.format("操作人：%s", item.create_user_name)
        SpanUtil.setTextColorSpanAfter(
            tvOperator,
            ContextCompat.getColor(
                context,
                R.color.color_line_title
            ),
            "操作人："
        )
        tvAmountAfter.text = String.format("调整后金额：%s", NumberUtils.toStringDecimal(item.init_amount))
        SpanUtil.setTextColorSpanAfter(
            tvAmountAfter,
            ContextCompat.getColor(
                context,
                R.color.color_line_title
            ),
            "调整后金额："
        )
        // The note is shown through the toTransform extension rather than assigned directly.
        tvNote.text = item.note.toTransform()
    }
}
