/*
 * Binds Account rows where the user types an amount per account. Each edit stores the price,
 * recomputes the service fee from the account's fee through GoodUtil, refreshes the fee label and
 * notifies onTextChangeListener. Holder remembers the watcher it attached last, so convert can
 * detach it before calling setText. isOpenSaleFee decides whether the fee line is shown at all.
 */
package cn.solsarex.android.saas.sales.ui.widget.collectmoney

import android.content.Context
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountMultiAdapter(items: MutableList<Account>) : BaseQuickAdapter<Account, AccountMultiAdapter.Holder>(R.layout.item_list_collect_money_account_multi, items) {

    var isOpenSaleFee = false
    /**
     * Fired after every amount edit, once price and service_amount have already been updated.
     */
    var onTextChangeListener: OnTextChangeListener? = null

    override fun convert(helper: Holder, item: Account) {
        helper.tvName.text = item.name
        // Without this removal, setText would fire the previous account's watcher and overwrite
        // that account's price with this one's.
        helper.amountWatcher?.let { helper.etAmount.removeTextChangedListener(it) }
        // A recycled row shows this account's own amount, not the one typed for its last account.
        helper.etAmount.setText(item.price)
        val watcher = object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence?) {
                item.price = s?.toString()
                // The fee is derived from the typed text and item.fee, then stored as a decimal
                // string.
                item.service_amount = NumberUtils.toStringDecimal(GoodUtil.getSaleAccountFee(s.toString(), item.fee))
                setSaleFeeData(context, helper.tvSaleFeeAmount, item.service_amount)
                onTextChangeListener?.onTextChange()
            }
        }
        // Added after setText, so filling the field on bind neither recomputes the fee nor
        // notifies the listener.
        helper.etAmount.addTextChangedListener(watcher)
        helper.amountWatcher = watcher

        if (isOpenSaleFee) {
            helper.tvSaleFeeAmount.visibility = View.VISIBLE
            // Fee text is only filled once an amount has already been stored; else a recycled
            // row drops the fee of its last account.
            if (!item.service_amount.isNullOrEmpty())
                setSaleFeeData(context, helper.tvSaleFeeAmount, item.service_amount)
            else
                helper.tvSaleFeeAmount.text = ""
        } else {
            helper.tvSaleFeeAmount.visibility = View.GONE
        }

        helper.etAmount.tag = item
    }

    /**
     * Formats the amount behind the fee prefix, then passes that prefix and color_ed to SpanUtil.
     */
    private fun setSaleFeeData(context: Context, tvSaleFeeAmount: TextView?, amount: String?) {
        tvSaleFeeAmount?.text = String.format("手续费%s元", NumberUtils.toStringDecimal(amount))
        SpanUtil.setTextColorSpanAfter(tvSaleFeeAmount, ContextCompat.getColor(context, R.color.color_ed), "手续费")
    }

    class Holder(view: View) : BaseViewHolder(view) {

        val tvName: TextView = view.findViewById(R.id.tv_name)
        val etAmount: EditText = view.findViewById(R.id.et_amount)
        /**
         * The watcher currently attached to etAmount; null until the first bind.
         */
        var amountWatcher: SimpleTextWatcher? = null
        /**
         *  手续费
         */
        val tvSaleFeeAmount: TextView = view.findViewById(R.id.tv_sale_fee_amount)


    }

    /**
     * Carries no data; it only signals that some row's amount changed.
     */
    interface OnTextChangeListener {
        fun onTextChange()
    }

}
