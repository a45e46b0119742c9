/*
 * Binds each BoxReportDetailListEntity into one transaction row of the box report. Type "1"
 * selects the collection fields count and amount with the 0cc276 background; every other type
 * shows return_count and return_amount with the eb4646 background. Each text carries a leading
 * label, and once all texts are set, a color span keyed on that label is applied to each one.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BoxReportDetailListEntity
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoxReportDetailAdapter(data: MutableList<BoxReportDetailListEntity>?):
    BaseQuickAdapter<BoxReportDetailListEntity, BaseViewHolder>(R.layout.item_box_report_detail, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: BoxReportDetailListEntity) {

        // The view references are kept because the spans at the end act on these same views after
        // their text is set.
        val tvType = helper.getView<TextView>(R.id.tv_type)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        val tvDeposit = helper.getView<TextView>(R.id.tv_deposit)
        val tvDate = helper.getView<TextView>(R.id.tv_date)
        val tvOrderNumber = helper.getView<TextView>(R.id.tv_order_number)
        val tvWho = helper.getView<TextView>(R.id.tv_who)
        val tvShop = helper.getView<TextView>(R.id.tv_shop)

        helper.setText(R.id.tv_box_name, item.name)
            .setText(R.id.tv_date, "业务日期：${item.tdate}")
            .setText(R.id.tv_order_number, "单据编号：${item.order_no}")
            .setText(R.id.tv_who, "交易对象：${item.deal_user_name}")
            .setText(R.id.tv_shop, "门店：${item.shop_name}")

        tvType.text = item.type_name

        tvType.setBackgroundResource(if ("1" == item.type) {
            R.drawable.shape_rec_0cc276_r4
        } else {
            R.drawable.shape_rec_eb4646_r4
        })

        // Only the count field of the chosen type is shown; e.g. type "2" with return_count 3
        // reads "退筐个数：3".
        tvCount.text = if ("1" == item.type) {
            "押筐个数：${NumberUtils.toStringDecimal(item.count)}"
        } else {
            "退筐个数：${NumberUtils.toStringDecimal(item.return_count)}"
        }

        tvDeposit.text = if ("1" == item.type) {
            "押筐金额：${NumberUtils.toStringDecimal(item.amount)}"
        } else {
            "退筐金额：${NumberUtils.toStringDecimal(item.return_amount)}"
        }

        // The spans must follow the text assignments because they act on the current text. The
        // suffixes "个数：" and "金额：" match the label of either type.
        SpanUtil.setTextColorSpanAfter(tvCount, ContextCompat.getColor(context, R.color.color_2f), "个数：")
        SpanUtil.setTextColorSpanAfter(tvDeposit, ContextCompat.getColor(context, R.color.color_2f), "金额：")
        SpanUtil.setTextColorSpanAfter(tvDate, ContextCompat.getColor(context, R.color.color_2f), "业务日期：")
        SpanUtil.setTextColorSpanAfter(tvOrderNumber, ContextCompat.getColor(context, R.color.color_2f), "单据编号：")
        SpanUtil.setTextColorSpanAfter(tvWho, ContextCompat.getColor(context, R.color.color_2f), "交易对象：")
        SpanUtil.setTextColorSpanAfter(tvShop, ContextCompat.getColor(context, R.color.color_2f), "门店：")

    }

}
