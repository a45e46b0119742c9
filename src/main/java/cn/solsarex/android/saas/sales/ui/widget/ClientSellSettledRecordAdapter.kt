/*
 * Shows client sales settlement records with paged loading. Each row lists the order number, date
 * and operator, the sale, commission, other and settled amounts, and the note, and the
 * settled-amount prefix is then tinted.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellSettledRecordEntity
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ClientSellSettledRecordAdapter(data: MutableList<ClientSellSettledRecordEntity>?) :
    BaseQuickAdapter<ClientSellSettledRecordEntity, BaseViewHolder>(R.layout.item_client_sell_settled_record, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: ClientSellSettledRecordEntity) {
        val tvSettledMoney = helper.getView<TextView>(R.id.tv_settled_money)
        helper.setText(R.id.tv_num, item?.order_no)
            .setText(R.id.tv_date, "结算日期：${item?.tdate}    操作人：${item?.create_user_name}")
            .setText(R.id.tv_sell_money, "销售金额：${item?.sell_amount}")
            .setText(R.id.tv_client_com, "委外佣金：${item?.client_commission_amount}")
            .setText(R.id.tv_other_money, "委外支出：${item?.other_amount}")
            .setText(R.id.tv_settled_money, "结算金额：${item?.settle_amount}")
            .setText(R.id.tv_memo, "备注：${item?.note}")


        val color = ContextCompat.getColor(context, R.color.color_ff0000)
        // Runs after the chained setText because the span is applied to the text already in the
        // view; setting the text again afterwards would drop the colour.
        SpanUtil.setTextColorSpan(tvSettledMoney, color, "结算金额：")

    }
}
