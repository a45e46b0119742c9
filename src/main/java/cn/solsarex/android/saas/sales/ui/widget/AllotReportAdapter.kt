/*
 * Binds one allot report entry into an item_allot_report row. Values arrive preformatted on
 * AllotReportEntity and are placed after fixed label prefixes with no number formatting here. Each
 * label is then passed to SpanUtil.setTextColorSpanAfter with its own prefix string, which marks
 * where color_2f begins. A label's prefix and the prefix passed for its colour must therefore stay
 * identical, or the colour boundary no longer matches the text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotReportEntity
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AllotReportAdapter(data: MutableList<AllotReportEntity>?) : BaseQuickAdapter<AllotReportEntity, BaseViewHolder>(R.layout.item_allot_report, data), LoadMoreModule {


    override fun convert(helper: BaseViewHolder, item: AllotReportEntity) {
        val nameTv = helper.getView<TextView>(R.id.tv_goods_name)
        val remarkTv = helper.getView<TextView>(R.id.tv_remark)
        val outWarehouseTv = helper.getView<TextView>(R.id.tv_warehouse_out)
        val inWarehouseTv = helper.getView<TextView>(R.id.tv_warehouse_in)
        val packageTv = helper.getView<TextView>(R.id.tv_package)
        val weightTv = helper.getView<TextView>(R.id.tv_weight)
        val tDateTv = helper.getView<TextView>(R.id.tv_date)
        val costPriceTv = helper.getView<TextView>(R.id.tv_allot_price_before)
        val costTv = helper.getView<TextView>(R.id.tv_cost_before)
        val priceTv = helper.getView<TextView>(R.id.tv_allot_price_after)
        val costAfterTv = helper.getView<TextView>(R.id.tv_amount_after)
        val priceDiffTv = helper.getView<TextView>(R.id.tv_allot_price_diff)
        val costDiffTv = helper.getView<TextView>(R.id.tv_cost_diff)
        nameTv.text = item.define_name
        // belong_user_name and batch_number are each followed by three spaces, and the board
        // number, with its prefix, comes last and has no trailing gap.
        val sb = StringBuilder()
        if (!TextUtils.isEmpty(item.belong_user_name)) {
            sb.append(item.belong_user_name + "   ")
        }
        if (!TextUtils.isEmpty(item.batch_number)) {
            sb.append(item.batch_number + "   ")
        }
        if (!TextUtils.isEmpty(item.board_number)) {
            sb.append("\u677f\u53f7\uff1a" + item.board_number)
        }
        // The test uses the trimmed text, so a builder that holds only whitespace, such as a name
        // of blank spaces, still hides the view.
        remarkTv.visibility = if (sb.toString().trim().isEmpty()) View.GONE else View.VISIBLE
        remarkTv.text = sb
        outWarehouseTv.text = "\u8c03\u51fa\u4ed3\uff1a" + item.out_warehouse_name
        inWarehouseTv.text = "\u8c03\u5165\u4ed3\uff1a" + item.in_warehouse_name
        packageTv.text = "\u8c03\u62e8\u6570\u91cf\uff1a" + item.package_text
        weightTv.text = "\u8c03\u62e8\u91cd\u91cf\uff1a" + item.weight_text
        tDateTv.text = "\u4e1a\u52a1\u65e5\u671f\uff1a" + item.tdate
        // Fields are joined with Kotlin string concatenation, so a null field shows as the text
        // "null" after its label.
        costPriceTv.text = "\u8c03\u62e8\u524d\u5355\u4ef7\uff1a" + item.cost_price
        costTv.text = "\u8c03\u62e8\u524d\u6210\u672c\uff1a" + item.before_cost
        priceTv.text = "\u8c03\u62e8\u540e\u5355\u4ef7\uff1a" + item.price
        costAfterTv.text = "\u8c03\u62e8\u540e\u6210\u672c\uff1a" + item.cost
        priceDiffTv.text = "\u8c03\u62e8\u5355\u4ef7\u5dee\u989d\uff1a" + item.adjust_price
        costDiffTv.text = "\u8c03\u62e8\u6210\u672c\u5dee\u989d\uff1a" + item.adjust_cost
        //设置文字颜色
        SpanUtil.setTextColorSpanAfter(outWarehouseTv, ContextCompat.getColor(context, R.color.color_2f), "\u8c03\u51fa\u4ed3\uff1a")
        // Each colour call comes after all text is set and is given the view that holds it. If a
        // label's text were set again after this point, the call for that label would need to run
        // again.
        SpanUtil.setTextColorSpanAfter(inWarehouseTv, ContextCompat.getColor(context, R.color.color_2f), "\u8c03\u5165\u4ed3\uff1a")
        SpanUtil.setTextColorSpanAfter(packageTv, ContextCompat.getColor(context, R.color.color_2f), "\u8c03\u62e8\u6570\u91cf\uff1a")
        SpanUtil.setTextColorSpanAfter(weightTv, ContextCompat.getColor(context, R.color.color_2f), "\u8c03\u62e8\u91cd\u91cf\uff1a")
        SpanUtil.setTextColorSpanAfter(tDateTv, ContextCompat.getColor(context, R.color.color_2f), "\u4e1a\u52a1\u65e5\u671f\uff1a")
        SpanUtil.setTextColorSpanAfter(costPriceTv, ContextCompat.getColor(context, R.color.color_2f), "\u8c03\u62e8\u524d\u5355\u4ef7\uff1a")
        SpanUtil.setTextColorSpanAfter(costTv, ContextCompat.getColor(context, R.color.color_2f), "\u8c03\u62e8\u524d\u6210\u672c\uff1a")
        SpanUtil.setTextColorSpanAfter(priceTv, ContextCompat.getColor(context, R.color.color_2f), "\u8c03\u62e8\u540e\u5355\u4ef7\uff1a")
        SpanUtil.setTextColorSpanAfter(costAfterTv, ContextCompat.getColor(context, R.color.color_2f), "\u8c03\u62e8\u540e\u6210\u672c\uff1a")
        SpanUtil.setTextColorSpanAfter(priceDiffTv, ContextCompat.getColor(context, R.color.color_2f), "\u8c03\u62e8\u5355\u4ef7\u5dee\u989d\uff1a")
        SpanUtil.setTextColorSpanAfter(costDiffTv, ContextCompat.getColor(context, R.color.color_2f), "\u8c03\u62e8\u6210\u672c\u5dee\u989d\uff1a")
    }
}
