/*
 * Binds account check rows in which the user types a checked amount for each account next to its
 * earlier amount. As the user types, the row stores that amount and its difference from the
 * earlier amount back into the item. The stored values are shown again when the row is rebound.
 * Which characters and how many decimal places the field takes depends on the precision setting.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedClearEditText
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.StatisticsSettingUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountCheckAdapter(data: MutableList<StatisticsDetail.AccountInOut>?) : BaseQuickAdapter<StatisticsDetail.AccountInOut, BaseViewHolder>(R.layout.item_list_account_check, data),
    LoadMoreModule {


    /**
     * The views are looked up first so the text watcher below can capture them.
     */
    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.AccountInOut) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvAmountBefore = helper.getView<TextView>(R.id.tv_amount_before)
        val etAmount = helper.getView<ExtendedClearEditText>(R.id.et_amount)
        val tvAmountChange = helper.getView<TextView>(R.id.tv_amount_change)

        tvName.setText(item.account_name)
        tvAmountBefore.setText(UnitUtils.getStatisticsSummaryPrecisionValue(item.d_value))


        val factory: InputFilter
        // Precision "2" allows whole numbers only: zero decimal digits and no decimal point key.
        // Any other setting takes its decimal count from UnitUtils.getRoundingPrecision.
        if (StatisticsSettingUtils.getPrecisionSet() == "2") {
            factory = FloorValueFilter().setDigits(0)
            etAmount.keyListener = DigitsKeyListener.getInstance("0123456789-")
        } else {
            factory =
                FloorValueFilter().setDigits(UnitUtils.getRoundingPrecision(StatisticsSettingUtils.getPrecisionSet()))
            etAmount.keyListener = DigitsKeyListener.getInstance("0123456789.-")
        }
        // Assigning the array replaces any filter left on a recycled view.
        etAmount.filters = arrayOf<InputFilter>(factory)

        // Reused views keep watchers from earlier rows, so old ones are dropped before this row's
        // text is set and its watcher is added.
        etAmount.clearTextChangedListeners()
        etAmount.setText(UnitUtils.getStatisticsSummaryPrecisionValue(item.check))
        // Moves the cursor to the end so typing continues after the shown amount.
        etAmount.setSelection(etAmount.length())

        etAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // The difference uses the earlier amount as formatted on screen, not item.d_value.
                // For example, if it shows 10.5 and the user types 12, the difference is 1.5.
                val difference = NumberUtils.toDouble(etAmount) - NumberUtils.toDouble(tvAmountBefore)
                item.check = NumberUtils.toString(etAmount)
                item.check_d_value = NumberUtils.toString(difference)
                tvAmountChange.setText(UnitUtils.getStatisticsSummaryPrecisionValue(NumberUtils.toString(difference)))
            }

        })
        // Shows the difference stored in the item, so a rebound row keeps the last typed result
        // without waiting for a text change.
        tvAmountChange.setText(UnitUtils.getStatisticsSummaryPrecisionValue(item.check_d_value))
    }
}
