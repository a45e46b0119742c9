/*
 * Builds the common goods list for GoodsCommonListFragmentNew and runs its searches.
 * getCommonGoodList gathers the checked stocks that DataUtils keeps for the enabled self and owner
 * modules. It turns each one into a StockSimple tagged with the warehouse and asks the server to
 * refresh them. When nothing is checked, it falls back to the high-sell list instead. The searches
 * fetch one unpaged result, in plain or FIFO form depending on which method the fragment calls,
 * and every result goes to onLoadGoodsSuccess or onLoadSearchGoodsSuccess.
 */
package cn.solsarex.android.saas.sales.ui.module.order.good

import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockSimple
import cn.solsarex.android.saas.sales.entity.StockSimpleListData
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class GoodsCommonListFragmentNewPresenter(private val fragment: GoodsCommonListFragmentNew) {
    fun getCommonGoodList(warehouseId: String? ,customId:String?) {
        // Self entries are added before owner entries, and the request keeps that order.
        val list = mutableListOf<StockSimple>()
        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            // The check-state store is a map of maps. Only the inner values, the checked stocks,
            // are used, and both sets of keys are ignored.
            for ((_, stockMap) in DataUtils.getGoodsSelfTotalCheckStates()) {
                for ((_, stock) in stockMap) {
                    val stockSimple = StockSimple()
                    try {
                        // If copying fails, the stack trace is printed and the partly filled
                        // StockSimple is still added with its warehouse_id.
                        BeanUtils.copyProperties(stock, stockSimple)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    stockSimple.warehouse_id = warehouseId
                    list.add(stockSimple)
                }
            }
        }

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

        // 如果存在选择的商品
        if (list.isNotEmpty()) {
            val data = StockSimpleListData()
            data.products = list
            data.custom_id = customId

            StockService.updateStockList(data)
                    .compose(ResponseTransformer.transform())
                    .compose(fragment.bindUntilDestroy<List<Stock>>())
                    .subscribe(object : HttpObserver<List<Stock>>() {
                        override fun showProgressDialog(): Context {
                            return fragment.activity as Context
                        }

                        override fun onSucceed(list: List<Stock>?) {
                            // The returned list is passed to the fragment without a null check,
                            // unlike most loads in the other presenters.
                            fragment.onLoadGoodsSuccess(list)
                        }
                    })
        } else {// 如果没有选择的商品
            getHighSellGoodList(warehouseId ,customId)
        }
    }

    /**
     * 历史销售商品
     */
    private fun getHighSellGoodList(warehouseId: String? ,customId: String?) {
        StockService.getHighSellGoodList(warehouseId,customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<List<Stock>>())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun showProgressDialog(): Context {
                        return (fragment.activity) as Context
                    }

                    override fun onSucceed(list: List<Stock>?) {
                        fragment.onLoadGoodsSuccess(list)
                    }
                })
    }


    /**
     * 搜索商品新版
     */
    fun getSearchGoodList(word: String?, cat_id: String?, self_agent: String?,warehouseId: String?,customId: String?) {
        // start 0 with limit Integer.MAX_VALUE asks for every match in one page. self_agent comes
        // from the caller instead of a fixed "1" or "2".
        StockService.getProductStockListNew(0, Integer.MAX_VALUE, warehouseId, word, cat_id, self_agent, null, null,null,null,customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<List<Stock>>())
                .subscribe(object : HttpObserver<List<Stock>>() {

                    override fun onSucceed(list: List<Stock>?) {
                        fragment.onLoadSearchGoodsSuccess(list)
                    }

                })
    }

    fun getSearchGoodFifoList(word: String?, cat_id: String?, self_agent: String?,warehouseId: String?,customId: String?){
        // The FIFO flags are read from SalesSettingsUtils when the call is made and sent as 1 or
        // 0.
        val goodsFifo = if (SalesSettingsUtils.isGoodsFifo) 1 else 0
        val batchFifo = if (SalesSettingsUtils.isBatchFifo) 1 else 0
        StockService.getGoodListFifo(0, Integer.MAX_VALUE ,null , word, self_agent,warehouseId,cat_id ,goodsFifo ,batchFifo,null,customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<ListData<Stock>>())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(listData: ListData<Stock>?) {
                        // Only the list inside the ListData is passed on, and no offset is written
                        // onto it. A null ListData reaches the fragment as null.
                        fragment.onLoadSearchGoodsSuccess(listData?.getList_())
                    }
                })
    }

}
