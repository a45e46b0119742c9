/*
 * Opens the purchase keypad when a goods row is tapped, passing the activity's batch and
 * amount-editing flags. Fast repeat taps on the same view id are dropped. On OK every value
 * entered is written back onto the goods item. The goods list and goods section are then
 * refreshed, and the change in package count is passed on so the order's boxes can follow.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.view.View

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.keyboard.buy.KeyboardHelperBuy

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsAdapterItemClickListener(
    private val buyOrderActivity: BuyOrderActivity
) : com.chad.library.adapter.base.listener.OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        if (ClickUtils.isFastDoubleClick(view.id)) {
            return
        }
        // Reads the item from buyOrderActivity.goodsList by position, not from adapter.data, so
        // that list's order must match the adapter's rows.
        val goodsItem = buyOrderActivity.goodsList[i]
        KeyboardHelperBuy.showDialogForBuy(
            buyOrderActivity,
            goodsItem,
            buyOrderActivity.isBatchOn,
            buyOrderActivity.isCanEditAmount
        )
            .setOnClickListener_2(object : KeyboardHelperBuy.OnClickListener {
                override fun onOkClick(
                    count: Int,
                    weight: Double,
                    price: Double,
                    commission: Double,
                    guidance_price: Double,
                    sourceCode: String,
                    amount: String
                ) {
                    // Taken before packageValue is overwritten below. An old value of "3" and a
                    // new count of 5 give differ = 2; a drop to 1 gives −2.
                    val differ = count - NumberUtils.toInt(goodsItem?.packageValue)
                    // The count is stored with scale 0; the other numbers use NumberUtils' default
                    // formatting.
                    goodsItem?.packageValue = NumberUtils.toString(count, 0)
                    goodsItem?.weight = NumberUtils.toString(weight)
                    goodsItem?.price = NumberUtils.toString(price)
                    goodsItem?.buy_commission = NumberUtils.toString(commission)
                    goodsItem?.suggest_price = NumberUtils.toString(guidance_price)
                    goodsItem?.source_code = sourceCode
                    goodsItem?.amount = amount
                    buyOrderActivity.goodsAdapter.notifyDataSetChanged()
                    buyOrderActivity.initGoodsView()
                    // Called last, after the goods view has been rebuilt, with the item already
                    // holding its new count.
                    buyOrderActivity.updatePlasticBox(goodsItem, differ)
                }

            }).show()

    }
}
