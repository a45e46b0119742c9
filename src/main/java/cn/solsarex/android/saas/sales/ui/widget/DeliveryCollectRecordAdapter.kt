/*
 * Renders each collection (payment) record as one list row. The row shows the date with a 收款
 * suffix, the amount with a 元 suffix, the payment method and the note. Each label-plus-value line
 * is written as a single string. It is then passed to SpanUtil together with its label prefix and
 * a color, so the value part can be styled apart from its label.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryCollectRecordEntity
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DeliveryCollectRecordAdapter(data: MutableList<DeliveryCollectRecordEntity>?) : BaseQuickAdapter<DeliveryCollectRecordEntity, BaseViewHolder>(R.layout.item_delivery_collect_record, data) {

    override fun convert(helper: BaseViewHolder, item: DeliveryCollectRecordEntity) {
        val tvPayType = helper.getView<TextView>(R.id.tv_pay_type)
        val tvPayNote = helper.getView<TextView>(R.id.tv_pay_note)

        helper.setText(R.id.tv_pay_date, "${item.tdate} 收款")
                .setText(R.id.tv_pay_value, "${NumberUtils.toStringDecimal(item.amount)}元")
        tvPayType.text = "支付方式：${item.account_name}"
        // The prefix passed here has to match the literal that starts the text set just above. If
        // either string changes and the other does not, SpanUtil no longer receives the label that
        // is actually in the view.
        SpanUtil.setTextColorSpanAfter(tvPayType, ContextCompat.getColor(context, R.color.color_1F2A37), "支付方式：")
        tvPayNote.text = "收款备注：${item.note.toTransform()}"
        SpanUtil.setTextColorSpanAfter(tvPayNote, ContextCompat.getColor(context, R.color.color_1F2A37), "收款备注：")
    }
}
