/*
 * Binds one row per product in a statistics list and sizes its numeric columns. Each row picks its
 * quantity, weight and price text from the item's is_fixed kind. It then shows or hides six
 * columns, following the user's statistics column settings when the sp_statistics_set flag is on
 * and a default of four columns otherwise. Callers set landscapeType before rows bind: mode 1
 * splits the width evenly among the visible columns, and any other mode gives each column a fixed
 * dp width.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.content.res.Resources
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.util.StatisticsSettingUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StatisticsProductAdapter(data: MutableList<StatisticsDetail.Product>?):
    BaseQuickAdapter<StatisticsDetail.Product, BaseViewHolder>(R.layout.item_list_statistics_product, data) {

    /**
     * Read once when the adapter is created, so a later change to the fixed-weight setting only
     * reaches a newly created adapter.
     */
    private val isOpenFixedWeight: Boolean = SystemSettingsUtils.isOpenFixedWeight()
    /**
     * Only the value 1 selects the evenly divided widths; every other value gives each column a
     * fixed width.
     */
    var landscapeType: Int = 0
    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.Product) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        val tvCommission = helper.getView<TextView>(R.id.tv_commission)
        val tvPayment = helper.getView<TextView>(R.id.tv_payment)
        tvName.text = item.getFullName()

        val quantity: String?
        val weight: String
        val price: String
        // The branches are tested in this order, so an item that passes the multi-unit test never
        // reaches the fixed or bulk branches. Multi-unit rows show "-" for weight.
        if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
            quantity = NumberUtils.toStringDecimal(item.packageValue)
            weight = "-"
            price = NumberUtils.toStringDecimal(item.price)
        } else if (TransformUtil.isFixed(item.is_fixed)) {
            // Here the quantity is shown raw, without decimal formatting.
            quantity = item.packageValue
            weight = if (isOpenFixedWeight) {
                NumberUtils.toStringDecimal(item.weightWithUnit)
            } else {
                "-"
            }
            price = NumberUtils.toString(UnitUtils.getPriceWithUnit(true, item.price))
        } else if (TransformUtil.isBulk(item.is_fixed)) {
            quantity = "-"
            weight = NumberUtils.toStringDecimal(item.weightWithUnit)
            price = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
        } else {
            quantity = item.packageValue
            weight = NumberUtils.toStringDecimal(item.weightWithUnit)
            price = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
        }
        tvQuantity.text = quantity
        tvWeight.text = weight
        tvPrice.text = price
        tvAmount.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.amount)
        // With the settings flag on, each column follows its own setting. With it off, quantity,
        // weight, price and amount show while commission and goods payment are hidden, so those
        // two texts are only filled when they can be visible.
        if (SpUtils.getBoolean("sp_statistics_set")) {
            tvQuantity.visibility = if (StatisticsSettingUtils.isPackageSet()) View.VISIBLE else View.GONE
            tvWeight.visibility = if (StatisticsSettingUtils.isWeightSet()) View.VISIBLE else View.GONE
            tvPrice.visibility = if (StatisticsSettingUtils.isPriceSet()) View.VISIBLE else View.GONE
            tvAmount.visibility = if (StatisticsSettingUtils.isAmountSet()) View.VISIBLE else View.GONE
            tvCommission.visibility = if (StatisticsSettingUtils.isCommissionSet()) View.VISIBLE else View.GONE
            tvPayment.visibility = if (StatisticsSettingUtils.isGoodsPaymentSet()) View.VISIBLE else View.GONE
            tvCommission.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.total_commission)
            // Goods payment is amount minus total commission: amount 100 with commission 12.5
            // gives 87.5, before precision formatting.
            tvPayment.text = UnitUtils.getStatisticsSummaryPrecisionValue(NumberUtils.toString(NumberUtils.sub(NumberUtils.toString(item.amount), NumberUtils.toString(item.total_commission))))
        } else {
            tvQuantity.visibility = View.VISIBLE
            tvWeight.visibility = View.VISIBLE
            tvPrice.visibility = View.VISIBLE
            tvAmount.visibility = View.VISIBLE
            tvCommission.visibility = View.GONE
            tvPayment.visibility = View.GONE
        }
        // One LayoutParams object is reused for all six columns, so they always share one width.
        // The cast requires the cells to sit in a LinearLayout.
        val layoutParams = tvQuantity.layoutParams as LinearLayout.LayoutParams
        val w = Resources.getSystem().displayMetrics.heightPixels
        val h = Resources.getSystem().displayMetrics.widthPixels
        if (landscapeType == 1) {
            // count is the number of visible value columns. With package, weight and amount
            // enabled, count is 3, so each column gets a third of w after 64dp is taken off.
            var count = 0
            if (SpUtils.getBoolean("sp_statistics_set")) {
                if (StatisticsSettingUtils.isPackageSet()) {
                    count += 1
                }
                if (StatisticsSettingUtils.isWeightSet()) {
                    count += 1
                }
                if (StatisticsSettingUtils.isPriceSet()) {
                    count += 1
                }
                if (StatisticsSettingUtils.isAmountSet()) {
                    count += 1
                }
                if (StatisticsSettingUtils.isCommissionSet()) {
                    count += 1
                }
                if (StatisticsSettingUtils.isGoodsPaymentSet()) {
                    count += 1
                }
            } else {
                // Four matches the quantity, weight, price and amount columns shown in the default
                // mode.
                count = 4
            }
            // When every column setting is off, count is zero, which gives width 0 instead of
            // dividing by zero.
            layoutParams.width = if (count == 0) {
                0
            } else {
                (w - SizeUtils.dp2px(64f)) / count
            }
        } else {
            layoutParams.width = SizeUtils.dp2px(76f)
        }
        tvQuantity.layoutParams = layoutParams
        tvWeight.layoutParams = layoutParams
        tvPrice.layoutParams = layoutParams
        tvAmount.layoutParams = layoutParams
        tvCommission.layoutParams = layoutParams
        tvPayment.layoutParams = layoutParams
    }

}
