/*
 * Supplies the common goods list fragment with its default list and with search results.
 * getCommonGoodList gathers the stocks held in DataUtils' check-state maps for self goods and for
 * agent goods, each only when that setting is open. It turns them into StockSimple records tagged
 * with the current warehouse and posts them to updateStockList, falling back to the high-sell list
 * when nothing was gathered. Both of those paths end in onLoadGoodsSuccess, while the two search
 * methods end in onLoadSearchGoodsSuccess. No state is kept between calls.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new.good

import android.content.Context

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockSimple
import cn.solsarex.android.saas.sales.entity.StockSimpleListData
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class GoodsCommonListFragmentNewPresenter constructor(private val fragment: GoodsCommonListFragmentNew) {

    fun getCommonGoodList(warehouseId: String?) {
        // Example: with both settings open, two checked self stocks and one checked agent stock
        // give three entries and one update request. With both settings closed, the list stays
        // empty.
        val list = ArrayList<StockSimple>()
        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            // Each outer map value is itself a map of stocks, so every stock in every inner map is
            // sent, in the maps' iteration order.
            for ((_, stockMap) in DataUtils.getGoodsSelfTotalCheckStates()) {
                for ((_, stock) in stockMap) {
                    val stockSimple = StockSimple()
                    try {
                        // A failed copy is only printed; the record is still added, with at least
                        // warehouse_id set.
                        BeanUtils.copyProperties(stock, stockSimple)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This is set after the copy, so the caller's warehouse replaces any warehouse
                    // value the copy brought over.
                    stockSimple.warehouse_id = warehouseId
                    list.add(stockSimple)
                }
            }
        }
        // Agent stocks are appended after the self stocks in the same list, so both kinds go out
        // in one request.
        if (SalesSettingsUtils.isOpenGoodsAgent()) {
            for ((_, stockMap) in DataUtils.getGoodsAgentTotalCheckStates()) {
                for ((_, stock) in stockMap) {
                    val stockSimple = StockSimple()
                    try {
                        BeanUtils.copyProperties(stock, stockSimple)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    stockSimple.warehouse_id = warehouseId
                    list.add(stockSimple)
                }
            }
        }
        if (list.isNotEmpty()) {
            val stockSimpleListData = StockSimpleListData()
            stockSimpleListData.products = list
            StockService.updateStockList(stockSimpleListData)
                    .compose(ResponseTransformer.transform())
                    .compose(fragment.bindUntilDestroy())
                    .subscribe(object : HttpObserver<List<Stock>>() {
                        override fun showProgressDialog(): Context? {
                            return fragment.activity
                        }

                        override fun onSucceed(list: List<Stock>?) {
                            fragment.onLoadGoodsSuccess(list!!)
                        }
                    })
        } else {
            // This is reached when nothing was gathered, either because both settings are closed
            // or because the maps are empty.
            getHighSellGoodList(warehouseId)
        }
    }

    /**
     * Only getCommonGoodList calls this, as its fallback, and the result goes to the same
     * onLoadGoodsSuccess callback as the update request.
     */
    private fun getHighSellGoodList(warehouseId: String?) {
        StockService.getHighSellGoodList(warehouseId, null)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun showProgressDialog(): Context? {
                        return fragment.activity
                    }

                    override fun onSucceed(list: List<Stock>?) {
                        fragment.onLoadGoodsSuccess(list!!)
                    }
                })
    }

    fun getSearchGoodList(word: String?, cat_id: String?, self_agent: String, warehouseId: String?) {
        // Offset 0 with limit Int.MAX_VALUE asks for all matches in one page, and self_agent comes
        // from the caller instead of a fixed value.
        StockService.getProductStockListNew(0, Int.MAX_VALUE, warehouseId, word, cat_id, self_agent, null, null, null, null, null)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(list: List<Stock>?) {
                        fragment.onLoadSearchGoodsSuccess(list!!)
                    }
                })
    }

    fun getSearchGoodFifoList(word: String?, cat_id: String?, self_agent: String, warehouseId: String?) {
        val goodsFifo = if (SalesSettingsUtils.isGoodsFifo) 1 else 0
        val batchFifo = if (SalesSettingsUtils.isBatchFifo) 1 else 0
        // No owner id is sent here, and the 1/0 FIFO flags are derived from the settings in the
        // same way as in the agent presenter.
        StockService.getGoodListFifo(0, Int.MAX_VALUE, null, word, self_agent, warehouseId, cat_id, goodsFifo, batchFifo, null, null)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(listData: ListData<Stock>?) {
                        // The FIFO endpoint wraps the stocks in ListData, so the plain list is
                        // unwrapped before it reaches onLoadSearchGoodsSuccess, matching what
                        // getSearchGoodList delivers.
                        fragment.onLoadSearchGoodsSuccess(listData!!.getList_())
                    }
                })
    }
}
