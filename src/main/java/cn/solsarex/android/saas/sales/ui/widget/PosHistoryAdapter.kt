/*
 * Binds one POS payment history row with labelled order number, deal type, pay type, operator and
 * date, plus the amount prefixed with ¥. Every field is set on each bind, and the adapter enables
 * the library's load-more support for paging.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PosHistory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The data list may be null, and the base adapter is handed it as given.
 */
class PosHistoryAdapter(data: MutableList<PosHistory>?) : BaseQuickAdapter<PosHistory, BaseViewHolder>(R.layout.item_list_pos_history, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: PosHistory) {
        val tvOrderNo: TextView = helper.getView(R.id.tv_no)//账单编号
        val tvDealType: TextView = helper.getView(R.id.tv_deal_type)//交易类型
        val tvPayType: TextView = helper.getView(R.id.tv_pay_type)//支付方式
        val tvOperator: TextView = helper.getView(R.id.tv_operator)//操作人
        val tvDate: TextView = helper.getView(R.id.tv_date)//日期
        val tvAmount: TextView = helper.getView(R.id.tv_amount)//金额

        // %s formatting writes a null field as the text "null" after its label.
        tvOrderNo.text = "单号：%s".format(item.payment_no)
        tvDealType.text = "交易类型：%s".format(item.deal_type_name)
        tvPayType.text = "支付方式：%s".format(item.pay_type_name)
        tvOperator.text = "操作人：%s".format(item.create_user_name)
        tvDate.text = "日期：%s".format(item.create_time)
        // The amount string is shown as given, behind the ¥ sign, with no decimal formatting.
        tvAmount.text = "¥%s".format(item.amount)
    }
}
