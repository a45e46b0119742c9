/*
 * Loads the stock data that a goods-picking fragment needs and hands each result back to that
 * fragment. Every method builds the same chain: a StockService request, then
 * ResponseTransformer.transform(), then the fragment's bindUntilDestroy() so the request is tied
 * to the fragment's lifetime, and finally an HttpObserver whose onSucceed calls back into the
 * fragment. The presenter keeps no state of its own beyond the fragment reference, so calls can be
 * made in any order.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new.good

import android.content.Context

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class GoodsSelfListFragmentNewPresenter(private val fragment: GoodsSelfListFragmentNew) {

    fun getCategoryList(warehouseId: String?) {
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        // t!! throws if a success arrives with a null body; the list is copied
                        // into a mutable list before it is handed to the fragment.
                        fragment.returnCategoryListResult(t!!.toMutableList())
                    }
                })
    }


    fun getBatchList(warehouseId: String?, filterId: String?) {
        StockService.getBatchList(warehouseId, filterId, null, null, true)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onSucceed(t: List<BatchInfo>?) {
                        fragment.returnBatchListResult(t!!.toMutableList())
                    }
                })
    }

    fun getSelfGoodList(start: Int, limit: Int, cat_id: String?, word: String?, warehouseId: String?, batchNumber: String?,board_id: String?) {
        // Only the caller's filters change between calls; the literal and null arguments are the
        // same on every request.
        StockService.getProductStockListNew(start, limit, warehouseId, word, cat_id, "1", null, batchNumber, null,board_id, null)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>>() {

                    override fun onSucceed(list: List<Stock>?) {
                        // start goes back with the rows so the fragment gets the page offset these
                        // rows were requested with.
                        fragment.onLoadGoodsSuccess(start, list!!.toMutableList())

                    }

                    // The hosting activity is the context for the progress dialog; it is null if
                    // the fragment is not attached.
                    override fun showProgressDialog(): Context? {
                        return fragment.activity
                    }
                })
    }

    fun getSelfGoodFifoList(start: Int, limit: Int, cat_id: String?,
                            word: String?, warehouseId: String?, is_batch: String?) {
        // Settings flags are turned into 1/0 numbers for the request, e.g. goods FIFO on and batch
        // FIFO off sends 1 and 0.
        val goodsFifoStr = if (SalesSettingsUtils.isGoodsFifo) 1 else 0
        val batchFifoStr = if (SalesSettingsUtils.isBatchFifo) 1 else 0
        StockService.getGoodListFifo(start, limit, null, word, "1", warehouseId, cat_id,
                goodsFifoStr, batchFifoStr, is_batch, null)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {

                    override fun onSucceed(listData: ListData<Stock>?) {
                        // This overwrites any start the server sent with the requested offset, so
                        // the fragment gets that offset inside the same ListData.
                        listData!!.start = start
                        fragment.onLoadGoodsFifoSuccess(listData)
                    }

                    override fun showProgressDialog(): Context? {
                        return fragment.activity
                    }
                })
    }


    fun getProductBoardList(agentSellId: String?, batchNumber: String?, warehouseId: String?,
                            productId: String?,  word: String?,
                            type: Int, isSearch: Boolean, isClick: Boolean) {
        StockService.getProductBoardList(agentSellId, batchNumber, warehouseId, productId, word, type)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<ProductBoardEntity>>() {
                    override fun onSucceed(t: List<ProductBoardEntity>?) {
                        // isSearch and isClick are never sent to the service; they only pass
                        // through to the fragment with the result.
                        fragment.returnProductBoardList(t!!.toMutableList(),isSearch,isClick)
                    }
                })
    }

}
