/*
 * Handles taps in the sales order's goods dialog, where several items can be picked. A tapped
 * stock entry is first checked for sold-out or empty stock. If it passes, it is copied into a
 * GoodsItem and the sell keypad opens. Confirming records the stock as checked, fills in the item
 * and appends it to owner.goodsList. The add button opens GoodsListActivity instead.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import cn.solsarex.android.common.util.BeanUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.module.order.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogGoodsAdapter
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils

/**
 *
 * 销售单商品多选项点击事件监听器
 */
class GoodsDialogItemClickListener(private val owner: SalesOrderActivity, private val checkStates: ArrayList<Stock>) : OrderDialogGoodsAdapter.OnItemClickListener {
    override fun onItemClick(adapter: OrderDialogGoodsAdapter, view: View, position: Int) {
        //这里用的是Adapter里的List数据集合,没用Activity里的
        val adapterList = owner.goodsDialogAdapter!!.list
        val stock = adapterList[position] as Stock
        // An is_finish value of "1" stops here with the sold-out toast, before any stock check.
        if ("1" == stock.is_finish) {
            ToastUtils.showShort("商品已售罄!")
            return
        }
        //匹配数量
        if (stock.isFixed()) {
            // A fixed item counts as empty only when both its package count and its weight parse
            // to zero. For example, 0 packages with weight 12.5 still passes. Other items are
            // checked by weight alone.
            if (NumberUtils.toInt(stock.packageValue) == 0 && NumberUtils.toDouble(stock.weight) == 0.0) {
                ToastUtils.showShort("商品无库存!")
                return
            }
        } else {
            if (NumberUtils.toDouble(stock.weight) == 0.0) {
                ToastUtils.showShort("商品无库存!")
                return
            }
        }
        val item = GoodsItem()
        BeanUtils.copyProperties(stock, item)
        // 清除库存信息
        item.packageValue = ""
        item.weight = ""
        item.tare = ""
        item.price = ""
        // The stock figures are kept as doubles: a stock weight of "20.5" becomes maxWeight 20.5,
        // while item.weight stays empty for the keypad to fill.
        item.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
        item.maxWeight = NumberUtils.toDouble(stock.weight)

        SellKeyboardUtils.showDialogForGoods(owner, true, item, owner.goodsList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
            override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
                // The stock is added to checkStates only on confirmation, and the same list is
                // given to both the dialog adapter and the search adapter.
                checkStates.add(stock)
                owner.goodsDialogAdapter?.checkStates = checkStates
                owner.goodsSearchAdapter?.checkState = checkStates

                item.packageValue = NumberUtils.toString(count, 0)
                item.weight = NumberUtils.toString(weight)
                item.tare = NumberUtils.toString(tare)
                item.price = NumberUtils.toString(price)
                item.amount = NumberUtils.toString(amount)
                // 代卖商品同时设置结算价
                if (item.isAgent) {
                    item.settle_price = NumberUtils.toString(price)
                }
                item.commission = commission
                owner.goodsList.add(item)
                owner.goodsAdapter.notifyDataSetChanged()
                owner.initGoodsView()
                Handler().postDelayed(Runnable {
                    // The row index comes from stock.queryIndexFormItemList against
                    // owner.goodsList, which runs after the 500 ms delay so the new row has been
                    // laid out.
                    val y = (owner.findViewById(R.id.vg_goods) as LinearLayout).top + (owner.findViewById(R.id.vg_goods_container) as RelativeLayout).top + (owner.findViewById(R.id.rv_goods) as RecyclerView).getChildAt(stock.queryIndexFormItemList(owner.goodsList)).top
                    (owner.findViewById(R.id.scroll) as ScrollView).smoothScrollTo(0, y)
                }, 500L)
            }

            override fun onDismiss() {

            }
        })
    }

    override fun onItemAddClick(adapter: OrderDialogGoodsAdapter, view: View, position: Int) {
        // An empty warehouse id is passed when owner.warehouse is null. The current goodsList and
        // is_old are passed along with it.
        GoodsListActivity.start(
                owner.activity,
                owner.warehouse?.warehouse_id ?: "",
                owner.goodsList,
                owner.is_old)
    }
}
