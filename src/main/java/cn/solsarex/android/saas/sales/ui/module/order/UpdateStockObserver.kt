/*
 * Takes the fresh stock figures for a goods line and stores them as the line's upper limits, then
 * opens the goods keypad for that line. When OK is pressed, the entered values are written back to
 * the line as strings, and the activity's goods list and view are refreshed.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils

internal class UpdateStockObserver(private val activity: SalesOrderActivity, private val salesOrderItem: GoodsItem) : HttpObserver<GoodsItem>() {
    override fun onSucceed(t: GoodsItem?) {
        t!!
        // The returned weight and package count become maxWeight and maxPackageValue, the limits
        // the keypad works against.
        salesOrderItem.maxWeight = NumberUtils.toDouble(t.weight)
        salesOrderItem.maxPackageValue = NumberUtils.toDouble(t.packageValue)
        SellKeyboardUtils.showDialogForGoods(activity, salesOrderItem,activity.goodsList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
            override fun onOkClick(packageValue: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
                // The package count is formatted with 0 decimals, so 3 is stored as a whole
                // number.
                salesOrderItem.packageValue = NumberUtils.toString(packageValue, 0)
                salesOrderItem.weight = NumberUtils.toString(weight)
                salesOrderItem.tare = NumberUtils.toString(tare)
                salesOrderItem.price = NumberUtils.toString(price)
                salesOrderItem.amount = NumberUtils.toString(amount)
                if (salesOrderItem.isAgent) {
                    // For agent items, settle_price follows the entered price.
                    salesOrderItem.settle_price = NumberUtils.toString(price)
                }
                salesOrderItem.commission = commission
                activity.goodsAdapter.notifyDataSetChanged()
                activity.initGoodsView()
            }

            // Closing the keypad without OK leaves the line unchanged.
            override fun onDismiss() {
            }
        }, salesOrderItem.owner_name)
    }
}
