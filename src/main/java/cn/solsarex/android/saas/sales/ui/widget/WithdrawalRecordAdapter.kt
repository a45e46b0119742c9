/*
 * Binds withdrawal records into the same item_wallet_log layout that wallet entries use. Each row
 * shows the bank name with a shortened account number, the withdrawn amount in a neutral colour,
 * the time at 13sp, and a status label. Unlike the wallet list, every row shows the label, with
 * its text, colour and weight taken from status.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.WalletWithdrawRecordEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WithdrawalRecordAdapter(data: MutableList<WalletWithdrawRecordEntity>) : BaseQuickAdapter<WalletWithdrawRecordEntity, BaseViewHolder>(R.layout.item_wallet_log, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: WalletWithdrawRecordEntity) {
        // show only the last four digits of the account number
        helper.setText(R.id.tv_deal_type_name, item.nbk_name + "(" + (if (item.acct_no?.length?:0 > 3) item.acct_no?.substring((item.acct_no?.length?:0) - 4, item.acct_no?.length?:0) else item.acct_no) + ")")
                .setTextColor(R.id.tv_deal_amount, ContextCompat.getColor(context, R.color.color_line_title))
                .setText(R.id.tv_deal_amount, NumberUtils.toStringDecimal(item.draw_amt))

        val is_check = helper.getView<TextView>(R.id.is_check)
        val tv_deal_time = helper.getView<TextView>(R.id.tv_deal_time)
        tv_deal_time.textSize = 13f
        tv_deal_time.text = item.create_time
        val colorRes: Int
        val style: Int
        val msg: String
        // Status 2 means the payout failed and 1 means credited. Anything else, null included,
        // reads as pending.
        when (item.status) {
            "2" -> {
                colorRes = ContextCompat.getColor(context, R.color.color_F40C0C)
                style = Typeface.BOLD
                msg = "到账失败"
            }
            "1" -> {
                colorRes = ContextCompat.getColor(context, R.color.color_6b7280)
                style = Typeface.NORMAL
                msg = "已到账"
            }
            else -> {
                colorRes = ContextCompat.getColor(context, R.color.color_FFAF1A)
                style = Typeface.BOLD
                msg = "待到账"
            }
        }
        is_check.visibility = View.VISIBLE
        is_check.text = msg
        is_check.setTextColor(colorRes)
        is_check.setTypeface(Typeface.defaultFromStyle(style))
    }
}
