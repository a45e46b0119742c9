/*
 * Issues the stock requests behind GoodsSelfListFragmentNew and passes each non-null result to a
 * matching fragment callback. Every request is unwrapped by ResponseTransformer and bound to the
 * fragment through bindUntilDestroy. A null body is dropped without a callback. getBatchList and
 * getProductBoardList read cached shop settings to decide the batch_balance argument, and the FIFO
 * query reads two flags from SalesSettingsUtils. Paging context goes back with the results: start
 * is handed to onLoadGoodsSuccess, and it is written into the ListData for the FIFO list.
 */
package cn.solsarex.android.saas.sales.ui.module.order.good

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class GoodsSelfListFragmentNewPresenter(private val fragment: GoodsSelfListFragmentNew) {
    /**
     * 请求分类列表
     */
    fun getCategoryList(warehouseId: String?) {
        StockService.catStat(warehouseId).compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        // With a null list the fragment gets no callback, so its category view
                        // keeps whatever it showed before.
                        if (t != null) {
                            fragment.returnCategoryListResult(t)
                        }
                    }
                })
    }

    fun getBatchList(warehouseId: String?, filterId: String?, needRefresh: Boolean) {
        val settingInfo: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // batch_balance is "1" only when the cached no_batch_cancel_stock equals "1"; missing
        // settings or any other value send null. For example, a stored value of "0" gives null.
        val batch_balance = if (settingInfo?.no_batch_cancel_stock == "1") "1" else null
        StockService.getBatchList(warehouseId, filterId, null, null, true, null, batch_balance).compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onSucceed(t: List<BatchInfo>?) {
                        if (t != null) {
                            // needRefresh is not used here; it is handed back so the fragment can
                            // decide how to apply the batches.
                            fragment.returnBatchListResult(t, needRefresh)
                        }
                    }
                })
    }

    /**
     * 根据分类（品牌）请求商品列表
     */
    fun getSelfGoodList(start: Int, limit: Int, cat_id: String?, word: String?, warehouseId: String?, batchNumber: String?, board_id: String?, customId:String?) {
        // cat_id, word, batchNumber, board_id and customId are forwarded unchanged, and start is
        // kept so the success callback can place the page.
        StockService.getProductStockListNew(start, limit, warehouseId, word, cat_id, "1", null, batchNumber, null, board_id,customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(list: List<Stock>?) {
                        if (list != null) {
                            // start is passed with the list because the plain List result carries
                            // no paging position of its own.
                            fragment.onLoadGoodsSuccess(start, list)
                        }
                    }
                })
    }

    /**
     * 根据分类请求商品列表
     */
    fun getSelfGoodFifoList(start: Int, limit: Int, cat_id: String?, word: String?, warehouseId: String?, is_batch: String?, customId:String?) {
        // The boolean settings are sent as integers: isGoodsFifo true with isBatchFifo false gives
        // goodsfifo 1 and batchfifo 0.
        val goodsfifo = if (SalesSettingsUtils.isGoodsFifo) 1 else 0
        val batchfifo = if (SalesSettingsUtils.isBatchFifo) 1 else 0
        StockService.getGoodListFifo(start, limit, null, word, "1", warehouseId, cat_id, goodsfifo, batchfifo, is_batch, customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        if (t != null) {
                            // Any start value in the response is overwritten with the requested
                            // one, so the fragment sees the page position it asked for.
                            t.start = start
                            fragment.onLoadGoodsFifoSuccess(t)
                        }
                    }
                })
    }

    /**
     * isSearch, isClick and needRefresh do not affect the request; they are passed back to
     * returnProductBoardList, and needRefresh is true unless a caller sets it.
     */
    fun getProductBoardList(agentSellId: String?, batchNumber: String?, warehouseId: String?,
                            productId: String?, word: String?, type: Int, isSearch: Boolean, isClick: Boolean, needRefresh: Boolean = true) {
        val settingInfo: ShopSetEntity? = SpUtils.get("sp_shop_settings",ShopSetEntity::class.java)
        // Same rule as in getBatchList: only a cached no_batch_cancel_stock of "1" sends "1", so
        // the two methods need the same change if the rule changes.
        val batch_balance = if (settingInfo?.no_batch_cancel_stock=="1") "1" else null
                StockService.getProductBoardList(agentSellId, batchNumber, warehouseId, productId, word, type, batch_balance)
                        .compose(ResponseTransformer.transform())
                        .compose(fragment.bindUntilDestroy())
                        .subscribe(object : HttpObserver<List<ProductBoardEntity>>() {
                            override fun onSucceed(list: List<ProductBoardEntity>?) {
                                if (list != null) {
                                    fragment.returnProductBoardList(list, isSearch, isClick, needRefresh)
                                }
                            }
                        })

    }
}
