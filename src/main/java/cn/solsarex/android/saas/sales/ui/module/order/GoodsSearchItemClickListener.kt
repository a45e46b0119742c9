/*
 * Handles a tap on a goods search result: it fetches that product's stock detail, opens the goods
 * keyboard dialog filled from it, and on confirmation appends a new GoodsItem to the activity's
 * goodsList. The row is read from the activity's goodsSearchAdapter at the tapped position, not
 * from the adapter passed in. checkStates belongs to the caller; each confirmed stock is appended
 * to it, and that same list is handed to both goodsDialogAdapter and goodsSearchAdapter.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.os.Handler
import android.view.View
import android.widget.EditText
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.BeanUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductStockSgl
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 销售单提交
 * 商品搜索item点击
 */
internal class GoodsSearchItemClickListener(
        private val salesOrderActivity: SalesOrderActivity,
        private val etSearch: EditText,
        private val checkStates: ArrayList<Stock>
) : com.chad.library.adapter.base.listener.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {

        val sgl = salesOrderActivity.goodsSearchAdapter!!.data[i] as ProductStockSgl

        // 有代卖单号时按柜号查询库存，否则按批次查询
        val stockDetail = if (NumberUtils.toInt(sgl.agent_sell_id) > 0) {
            // When productStockNumber.container_no is "全部", an empty container filter is sent; in
            // the other branch "非批次" is sent as an empty batch. Each branch passes null for the
            // filters it does not use.
            val container_no = if (sgl.productStockNumber.container_no == "全部") "" else sgl.container_no
            StockService.getStockDetail(salesOrderActivity.warehouse?.warehouse_id
                    ?: "", null, sgl.product_id, sgl.agent_sell_id, container_no, null)
        } else {
            val batch = if (sgl.batch_number == "非批次") "" else sgl.batch_number
            StockService.getStockDetail(salesOrderActivity.warehouse?.warehouse_id
                    ?: "", null, sgl.product_id, null, null, batch)
        }

        stockDetail
                .compose(ResponseTransformer.transform())
                .compose(salesOrderActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Stock>() {
                    override fun onSucceed(data: Stock?) {
                        if (data == null) throw NullPointerException()

                        // Properties are copied from the returned Stock. Then quantity, weight,
                        // tare and price are blanked for entry, and the stock's packageValue and
                        // weight become the upper limits maxPackageValue and maxWeight.
                        val item = GoodsItem()
                        BeanUtils.copyProperties(data, item)

                        item.packageValue = ""
                        item.weight = ""
                        item.tare = ""
                        item.price = ""
                        item.maxPackageValue = NumberUtils.toDouble(data.packageValue)
                        item.maxWeight = NumberUtils.toDouble(data.weight)

                        // 弹出键盘
                        SellKeyboardUtils.showDialogForGoods(salesOrderActivity,
                                true, item, salesOrderActivity.goodsList, object : SellKeyboardUtils.OnGoodsKeyClickListener {

                            override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
                                etSearch.setText("")
                                checkStates.add(data)
                                salesOrderActivity.goodsDialogAdapter?.checkStates = checkStates
                                salesOrderActivity.goodsSearchAdapter?.checkState = checkStates

                                // Count is formatted with no decimals, while weight, tare, price
                                // and amount get two; commission is stored as the raw Double.
                                item.packageValue = NumberUtils.toString(count, 0)// 件数不显示小数
                                item.weight = NumberUtils.toString(weight, 2)
                                item.tare = NumberUtils.toString(tare, 2)
                                item.price = NumberUtils.toString(price, 2)
                                item.amount = NumberUtils.toString(amount, 2)
                                item.commission = commission

                                // 给商品列表填充数据
                                salesOrderActivity.goodsList.add(item)
                                // After the item is appended, both the list adapter and the
                                // activity's goods view are refreshed.
                                salesOrderActivity.goodsAdapter.notifyDataSetChanged()

                                salesOrderActivity.initGoodsView()

                                // GoodsOkRunnable receives this listener and runs 500 ms later on
                                // a Handler bound to the calling thread's Looper.
                                Handler().postDelayed(GoodsOkRunnable(this), 500)
                            }

                            override fun onDismiss() {
                            }
                        })
                    }

                    override fun showProgressDialog() = salesOrderActivity.activity
                })

    }
}
