/*
 * Binds one loan record per row of a load-more list. The library calls convert for each visible
 * row, and convert fills the row's text views from a LoanListEntity. It picks colors from the
 * state code and a tag background from the deal user type. Then it passes four labelled lines
 * through SpanUtil. Every view property is set on each bind, so a recycled row does not keep the
 * previous record's look.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LoanListEntity
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 借款列表adapter
 */
class LoanListAdapter(list: MutableList<LoanListEntity>) :
    BaseQuickAdapter<LoanListEntity, BaseViewHolder>(R.layout.item_loan_list, list),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: LoanListEntity) {
        helper.setText(R.id.tv_supplier_name, item.deal_user_name)
                .setText(R.id.tv_num, "单据编号：${item.order_no}")
                .setText(R.id.tv_account, "结算账户：${item.account_name}")
                .setText(R.id.tv_dealer, "经办人：${item.borrow_user_name}")
                .setText(R.id.tv_operator, "操作人：${item.create_user_name}")
                .setText(R.id.tv_deal_date, "业务日期：${item.tdate}")
                .setText(R.id.tv_price, "¥" + item.total_amount)
                .setTextColor(R.id.tv_price, context.resources.getColor(if (item.state == "0") R.color.color_ed else R.color.color_80))
        val planState = helper.getView<TextView>(R.id.stv_state)
        // State "0" gives color_0CC276 and "3" gives color_FFAF1A. Any other value, null included,
        // falls to color_9CA3AF. State "0" has also switched the price to color_ed above; every
        // other state leaves it at color_80.
        val stateColor = when {
            item.state == "0" -> R.color.color_0CC276
            item.state == "3" -> R.color.color_FFAF1A
            else -> R.color.color_9CA3AF
        }
        planState.text = item.state_text
        planState.setTextColor(ContextCompat.getColor(context, stateColor))

        val tvType = helper.getView<TextView>(R.id.tv_type)
        tvType.text = item.deal_user_type_name
        // Only types "1", "2" and "3" set a background. Any other type has its background cleared.
        if (item.deal_user_type == "1") {
            tvType.setBackgroundResource(R.drawable.shape_rec_32_r4)
        } else if (item.deal_user_type == "2") {
            tvType.setBackgroundResource(R.drawable.shape_rec_60_r4)
        } else if (item.deal_user_type == "3") {
            tvType.setBackgroundResource(R.drawable.shape_rec_af_r4)
        } else {
            tvType.setBackgroundResource(0)
        }

        // These calls run after the setText chain, so SpanUtil gets views that already hold the
        // final labelled text. Each call passes color_36 and the full-width colon used in those
        // labels. The date and price lines are not passed.
        SpanUtil.setTextColorSpanAfter(helper.getView(R.id.tv_num), context.resources.getColor(R.color.color_36), "：")
        SpanUtil.setTextColorSpanAfter(helper.getView(R.id.tv_account), context.resources.getColor(R.color.color_36), "：")
        SpanUtil.setTextColorSpanAfter(helper.getView(R.id.tv_dealer), context.resources.getColor(R.color.color_36), "：")
        SpanUtil.setTextColorSpanAfter(helper.getView(R.id.tv_operator), context.resources.getColor(R.color.color_36), "：")
    }
}
