/*
 * Purchase-side spec list built on GoodsRightAdapter. It supplies the system weight unit, Stock's
 * own weight conversion, a child adapter for order lines and a purchase keypad dialog. When the
 * dialog is confirmed, the chosen GoodsItem is updated in place and the whole list is redrawn. The
 * nested child adapter hides the tare input and takes weight and price text from each GoodsItem's
 * own unit-converted values.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.app.Activity
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.buy.KeyboardHelperBuy

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 购货规格Adapter[Adapter for buy spec]
 *
 */
class GoodsBuyRightAdapter(activity: Activity, data: MutableList<Stock>?, salesOrderItemList: ArrayList<GoodsItem>, batchOn: Boolean, isCanEditAmount: Boolean) : GoodsRightAdapter(activity, data, salesOrderItemList, batchOn, isCanEditAmount) {

    override fun getWeightUnit(): String {
        return SystemSettingsUtils.getWeightUnit()
    }

    override fun getWeightWithUnit(item: Stock): String {
        return item.getWeightWithUnit()
    }

    /**
     * Creates a new purchase child adapter over the given order lines each time it is called.
     */
    override fun buildChildAdapter(childList: ArrayList<GoodsItem>): GoodsRightChildAdapter {
        return GoodsBuyRightChildAdapter(childList)
    }

    override fun showInputDialog(salesOrderItem: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>) {
        // 防止双击
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        // Passes the batchOn and isCanEditAmount flags given to the constructor on to the purchase
        // dialog.
        KeyboardHelperBuy
                .showDialogForBuy(activity, salesOrderItem, batchOn, isCanEditAmount)
                .setOnClickListener_2(object : KeyboardHelperBuy.OnClickListener {
                    override fun onOkClick(packageValue: Int, weight: Double, price: Double, buyCommission: Double, suggestPrice: Double, sourceCode: String, amount: String) {
                        // Numeric results are stored back as strings. The package count goes
                        // through NumberUtils.toString(…, 0), the other numbers go through the
                        // single-argument overload, and amount and sourceCode are kept exactly as
                        // the dialog returns them.
                        salesOrderItem.packageValue = NumberUtils.toString(packageValue, 0)
                        salesOrderItem.weight = NumberUtils.toString(weight)
                        salesOrderItem.price = NumberUtils.toString(price)
                        salesOrderItem.buy_commission = NumberUtils.toString(buyCommission)
                        salesOrderItem.suggest_price = NumberUtils.toString(suggestPrice)
                        salesOrderItem.source_code = sourceCode
                        salesOrderItem.amount = amount
                        // Redraws everything because the edited item is shared by reference with
                        // the order-line lists shown in the rows.
                        notifyDataSetChanged()
                    }
                })
                .show()
    }

    /**
     * Binds purchase order lines by reusing the parent's row layout, with units taken from
     * purchase-side values.
     */
    class GoodsBuyRightChildAdapter(salesOrderItemList: List<GoodsItem>) : GoodsRightChildAdapter(salesOrderItemList) {

        override fun convert(helper: BaseViewHolder, item: GoodsItem) {
            super.convert(helper, item)
            // Runs after super.convert, so the tare field stays hidden even if the parent bind
            // makes it visible.
            helper.getView<TextView>(R.id.tv_input_tare).visibility = View.GONE
        }

        /**
         * Re-read from system settings on each access, never cached.
         */
        override val weightUnit: String
            get() = SystemSettingsUtils.getWeightUnit()

        override fun getWeightWithUnit(item: GoodsItem): String {
            return item.weightWithUnit
        }

        override fun getPriceWithUnit(item: GoodsItem): String {
            return item.priceWithUnit
        }
    }
}
